/*
 * Shows the signed-in user's recharge records as a paged list, with pull-to-refresh and load-more.
 * The auth token is read once in initView. The first request is sent from initData. Each request
 * goes through basePresenter tagged "record", and the reply comes back through MessageSuccess.
 * That reply is parsed into RechargeRecordBean and handed to setRecordData. The shared page field
 * sets which page is requested and also whether the list is replaced or extended.
 */
package com.lanrenia.drugstore.ui.mine.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.lanrenia.drugstore.R
import com.lanrenia.drugstore.common.BaseActivity
import com.lanrenia.drugstore.common.DataBean
import com.lanrenia.drugstore.https.CommonMessageView
import com.lanrenia.drugstore.https.GetDataFromServer
import com.lanrenia.drugstore.ui.mine.adapter.RechargeRecordAdapter
import com.lanrenia.drugstore.ui.mine.bean.RechargeRecordBean
import com.lanrenia.drugstore.utils.SharedPreferencesUtil

class RechargeRecordActivity:BaseActivity(),CommonMessageView {
    /**
     * Current page number, sent as "page" with each request. Pull-to-refresh resets it to 1 and
     * load-more increments it. Its value when a response arrives is what setRecordData checks.
     */
    var page=1
    /**
     * Filled from shared preferences in initView and passed with every request, so initView must
     * run before getRecord.
     */
    lateinit var token:String
    var mAdapter=RechargeRecordAdapter()
    override fun initView() {
        token=SharedPreferencesUtil.get(this, DataBean.Authori,"") as String
        // Registers this activity as the presenter's callback target so server replies reach
        // MessageSuccess.
        basePresenter.setMessageView(this,this)
        findViewById<ImageView>(R.id.title_left_one_btn).visibility= View.VISIBLE
        findViewById<TextView>(R.id.tv_middle_title).text="充值记录"
        findViewById<ImageView>(R.id.title_left_one_btn).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }

        })
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager=LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter=mAdapter
    }

    override fun intiLayout(): Int {
        return R.layout.activity_recharge_record
    }

    override fun initData() {
        // Loads the first page right away; the listeners below only act on later user gestures.
        getRecord()
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(object :
            OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                page=1
                getRecord()
                // Closes the refresh indicator after a 500 ms delay without waiting for the server
                // reply.
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(500)
            }

        })
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener(object :
            OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Moves to the next page before requesting it. For example, two load-more gestures
                // after the start give page 3.
                page++
                getRecord()
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(500)
            }

        })
    }

    private fun getRecord(){
        val params:MutableMap<String,Any> =HashMap()
        params["page"]=page
        val call= GetDataFromServer.getInstance(this).service.getRechargeRecord(params,token)
        // The "record" tag is passed back as the type in MessageSuccess, which uses it to route
        // the reply.
        basePresenter.getData("record",call)
    }
    override fun MessageSuccess(type: String, objects: JSONObject) {
        when(type){
            "record"->{
                // Re-serializes the JSONObject into RechargeRecordBean. The record list sits two
                // levels down, under data.data.
                val bean=JSON.parseObject(objects.toString(),RechargeRecordBean::class.java)
                setRecordData(bean.data.data)
            }
        }
    }
    // Page 1 replaces the list, later pages are appended
    private fun setRecordData(data: List<RechargeRecordBean.DataBeanX.DataBean>){
        // Compares page as it stands when the response is handled, not as it was when the request
        // was sent.
        if(page!=1){
            mAdapter.addData(data)
        }else{
            mAdapter.setNewInstance(data.toMutableList())
        }
    }
}
