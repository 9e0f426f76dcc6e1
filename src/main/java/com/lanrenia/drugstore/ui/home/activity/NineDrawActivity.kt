/*
 * Runs a lottery screen. initData requests the prize list and rules, and a tap on the draw button
 * in LotteryRecyclerView requests a draw. Both requests go through basePresenter, which answers in
 * MessageSuccess under the tag "drawList" or "draw". The prize list is kept in dataBean so the key
 * returned by a draw can be matched to a prize title. That title is then stored in drawName and
 * passed to the lottery view.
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
import com.lanrenia.drugstore.common.DataBean
import com.lanrenia.drugstore.https.CommonMessageView
import com.lanrenia.drugstore.https.GetDataFromServer
import com.lanrenia.drugstore.ui.home.bean.DrawBean
import com.lanrenia.drugstore.ui.home.bean.DrawListBean
import com.lanrenia.drugstore.utils.SharedPreferencesUtil
import com.lanrenia.drugstore.utils.ToastUtil
import com.lanrenia.drugstore.utils.WebViewutils
import com.lanrenia.drugstore.weight.lottery.LotteryAdapter
import com.lanrenia.drugstore.weight.lottery.LotteryRecyclerView

class NineDrawActivity : BaseActivity(), CommonMessageView {

    /**
     * Title of the last prize won. It stays empty until a draw response matches a prize, and it is
     * shown as a toast when the view reports that no further draw is allowed.
     */
    var drawName = ""
    /**
     * Local copy of the "drawList" prizes. A draw key can only be turned into a title once this
     * list has been filled.
     */
    val dataBean = mutableListOf<DrawListBean.DataBean.ListdataBean>()
    override fun initView() {
        // Registers this activity so that responses to the getData calls below arrive in
        // MessageSuccess.
        basePresenter.setMessageView(this, this)
        // 设置标题
        findViewById<ImageView>(R.id.title_left_one_btn).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_middle_title).text = "抽奖"
        // 返回监听
        findViewById<ImageView>(R.id.title_left_one_btn).setOnClickListener {
            finish()
        }
        // Colour 0 is fully transparent, so the layout behind the WebView shows through the rules
        // text.
        findViewById<WebView>(R.id.webView).setBackgroundColor(0) // 设置背景色
        //点击抽奖
        findViewById<LotteryRecyclerView>(R.id.rvPrize).setOnBtnClickListener(object : LotteryAdapter.OnItemClickListener {
                //点击抽奖
                override fun onDrawItem() {
                    getDrawData()
                }
                //不可再抽奖提示
                override fun onWinPrizeItem() {
                    ToastUtil.toastShort(this@NineDrawActivity, drawName)
                }
            })
    }

    //抽奖通知后台
    private fun getDrawData() {
        val token = SharedPreferencesUtil.get(this, DataBean.Authori, "") as String
        val getDataService = GetDataFromServer.getInstance(this).service
        val call = getDataService.getLucky(token)
        basePresenter.getData("draw", call)
    }

    override fun initData() {
        val token = SharedPreferencesUtil.get(this, DataBean.Authori, "") as String
        val getDataService = GetDataFromServer.getInstance(this).service
        val call = getDataService.getDrawGoods(token)
        basePresenter.getData("drawList", call)

    }

    override fun MessageSuccess(type: String, objects: JSONObject) {
        when (type) {
            "draw" -> {
                val bean = JSON.parseObject(objects.toString(), DrawBean::class.java)
                for (i in 0 until dataBean.size) {
                    // The draw response carries only a key, which is compared with every prize id.
                    // The title of each match becomes drawName and is passed to setWin.
                    if (dataBean[i].id == bean.data.key) {
                        drawName = dataBean[i].title

                        findViewById<LotteryRecyclerView>(R.id.rvPrize).setWin(dataBean[i].title)

                    }
                }
            }
            "drawList" -> {
                val bean = JSON.parseObject(objects.toString(), DrawListBean::class.java)
                // Clearing before adding keeps a single copy of the prizes if the list is loaded
                // again.
                dataBean.clear()
                dataBean.addAll(bean.data.listdata)
                findViewById<LotteryRecyclerView>(R.id.rvPrize).run {
                    setPrizeList(bean.data.listdata)
                    val contentText=WebViewutils.getHtmlDataWhite(this@NineDrawActivity,bean.data.luckydraw_explain)

                    this@NineDrawActivity.findViewById<WebView>(R.id.webView).loadDataWithBaseURL(null, "" + contentText, "text/html", "utf-8", null)
                }

            }
        }
    }

    override fun intiLayout(): Int {
        return R.layout.activity_nine_draw
    }
}
