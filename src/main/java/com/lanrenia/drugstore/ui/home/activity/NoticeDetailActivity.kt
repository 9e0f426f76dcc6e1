/*
 * Shows one notice. initView reads the id from the intent extra "id", and initData sends it as
 * "notice_id" through basePresenter. The "noticeDetail" response sets the title bar and renders
 * the content as HTML in the WebView.
 */
package com.lanrenia.drugstore.ui.home.activity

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
import com.lanrenia.drugstore.ui.home.bean.NoticeDetailBean
import com.lanrenia.drugstore.utils.WebViewutils

class NoticeDetailActivity : BaseActivity(), CommonMessageView {

    /**
     * Notice id taken from the launching intent. It stays 0 if the extra is missing, and 0 is then
     * sent as notice_id.
     */
    var id=0
    override fun initView() {
        basePresenter.setMessageView(this,this)

        // 返回图片显示
        findViewById<ImageView>(R.id.title_left_one_btn).visibility = View.VISIBLE
        //返回监听
        findViewById<ImageView>(R.id.title_left_one_btn).setOnClickListener {
            finish()
        }
        id=intent.getIntExtra("id",0)

    }

    override fun initData() {
        getNoticeDetail()
    }

    private fun getNoticeDetail(){
        val map= hashMapOf<String,Any>(
            "notice_id" to id)
        val getDataFromService = GetDataFromServer.getInstance(this).service
        val noticeDetail = getDataFromService.getNoticeDetail(map)
        basePresenter.getData("noticeDetail",noticeDetail)
    }

    private fun setNoticeData(data: NoticeDetailBean.DataBean.NoticeBean){
        // The title bar takes its text from the notice itself, so it stays unset until the
        // response arrives.
        findViewById<TextView>(R.id.tv_middle_title).text=data.title//标题
        val contentText=WebViewutils.getHtmlData(this,data.content)

        // The wrapped HTML is loaded as a string with a null base URL, so relative links in the
        // content have no page address to resolve against.
        findViewById<WebView>(R.id.webView).loadDataWithBaseURL(null, "" + contentText, "text/html", "utf-8", null)

    }
    override fun MessageSuccess(type: String, objects: JSONObject) {
        when(type){
            "noticeDetail"->{
                val bean=JSON.parseObject(objects.toString(),NoticeDetailBean::class.java)
                setNoticeData(bean.data.notice)
            }
        }
    }

    override fun intiLayout(): Int {
        return R.layout.activity_notice_detail
    }
}
