/*
 * Shows either the user agreement or the privacy policy in a WebView, chosen by the "type" extra.
 * initView reads the extra and initData depends on it already being set to pick the title and
 * request. Both requests share the "webdata" tag, so MessageSuccess handles them alike: it parses
 * a WebDataBean, wraps its data with WebViewutils.getHtmlData and loads the result as HTML.
 */
package com.lanrenia.drugstore.ui.login

import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.lanrenia.drugstore.R
import com.lanrenia.drugstore.common.BaseActivity
import com.lanrenia.drugstore.https.CommonMessageView
import com.lanrenia.drugstore.https.GetDataFromServer
import com.lanrenia.drugstore.ui.login.bean.WebDataBean
import com.lanrenia.drugstore.utils.WebViewutils
import retrofit2.Call

/**
 *
 *用户协议和隐私政策
 */
class WebDataActivity : BaseActivity(),CommonMessageView {
    /**
     * Stays 0 until initView reads the extra; any value other than 1 or 2 sets no title and loads
     * nothing.
     */
    var type = 0

    override fun initData() {
        when (type) {
            1 -> {
                findViewById<TextView>(R.id.tv_middle_title).text = "用户协议"
                getProtocol()
            }
            2 -> {
                findViewById<TextView>(R.id.tv_middle_title).text = "隐私政策"
                getPrivacy()
            }
        }
    }

    override fun initView() {
        basePresenter.setMessageView(this,this)
        // Falls back to 0 when the caller gives no extra.
        type = intent.getIntExtra("type", 0)
        findViewById<ImageView>(R.id.title_left_one_btn).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.title_left_one_btn).setOnClickListener { finish() }
    }

    private fun getProtocol() {
        val call: Call<JSONObject> = GetDataFromServer.getInstance(this).service.protocol
        basePresenter.getData("webdata", call)
    }
    private fun getPrivacy() {
        val call: Call<JSONObject> = GetDataFromServer.getInstance(this).service.privacy
        basePresenter.getData("webdata", call)
    }

    override fun MessageSuccess(type: String, objects: JSONObject) {
        when(type){
            "webdata" ->{
                val data = JSON.parseObject(objects.toString(), WebDataBean::class.java)
                val newContent = WebViewutils.getHtmlData(this, data!!.data)
                // With a null base URL the page loads as plain HTML; the "" + concatenation turns
                // a null result into the text "null" instead of passing null.
                findViewById<WebView>(R.id.webView).loadDataWithBaseURL(null, "" + newContent, "text/html", "utf-8", null)

            }
        }
    }

    override fun intiLayout(): Int {
        return R.layout.activity_web_data
    }
}
