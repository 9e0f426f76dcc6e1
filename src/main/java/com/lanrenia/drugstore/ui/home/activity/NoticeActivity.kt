/*
 * Lists notices page by page and opens NoticeDetailActivity with the id of a tapped item.
 * getNoticeData sends the current page through basePresenter. MessageSuccess replaces the adapter
 * data when page is 1 and appends it otherwise. Pull-to-refresh resets page to 1, and load-more
 * increments it, each before issuing the request.
 */
package com.lanrenia.drugstore.ui.home.activity

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.lanrenia.drugstore.R
import com.lanrenia.drugstore.common.BaseActivity
import com.lanrenia.drugstore.https.CommonMessageView
import com.lanrenia.drugstore.https.GetDataFromServer
import com.lanrenia.drugstore.ui.home.adapter.NoticeAdapter
import com.lanrenia.drugstore.ui.home.bean.NoticeListBean

class NoticeActivity : BaseActivity(), CommonMessageView {

    /**
     * Page number sent to the server as "page". When it is 1 the response replaces the list
     * instead of being appended.
     */
    var page=1
    var mAdapter=NoticeAdapter()
    override fun initView() {
        basePresenter.setMessageView(this,this)

        findViewById<TextView>(R.id.tv_middle_title).text="公告"
        // 返回图片显示
        findViewById<ImageView>(R.id.title_left_one_btn).visibility = View.VISIBLE
        //返回监听
        findViewById<ImageView>(R.id.title_left_one_btn).setOnClickListener {
            finish()
        }
        //通告列表
        findViewById<RecyclerView>(R.id.rvNotice).run {
            layoutManager=LinearLayoutManager(this@NoticeActivity)
            adapter=mAdapter
        }
        //点击列表进入详情
        mAdapter.setOnItemClickListener { adapter, view, position ->
            startActivity(Intent(this@NoticeActivity,NoticeDetailActivity::class.java)
                .putExtra("id",mAdapter.getItem(position).id))
        }
    }

    override fun initData() {
        getNoticeData()
        //下拉刷新
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).run {
            setOnRefreshListener {
                // Resetting page to 1 first makes the response replace the list rather than add to
                // it.
                page=1
                getNoticeData()
                // The refresh indicator closes after 500 ms, whether or not the response has
                // arrived by then.
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(500)
            }
        }
        //上拉加载
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).run {
            setOnLoadMoreListener {
                // Incremented first so the request asks for the next page. For example, after the
                // first load page becomes 2 and the response is appended.
                page+=1
                getNoticeData()
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(500)
            }
        }
    }

    private fun getNoticeData(){
        val map= hashMapOf<String,Any>(
            "page" to page
        )
        val getDataFromService = GetDataFromServer.getInstance(this).service
        val getNotice = getDataFromService.getNotice(map)
        basePresenter.getData("notice",getNotice)
    }
    override fun MessageSuccess(type: String, objects: JSONObject) {
        when(type){
            "notice"->{
                val bean=JSON.parseObject(objects.toString(),NoticeListBean::class.java)
                // page is read when the response arrives, so the choice follows the latest refresh
                // or load-more action.
                if (page!=1) mAdapter.addData(bean.data.data) else mAdapter.setNewInstance(bean.data.data)
            }
        }
    }

    private fun setNoticeData(data:List<NoticeListBean.DataBean.DataBeanX>){
        if (page!=1) mAdapter.addData(data) else mAdapter.setNewInstance(data.toMutableList())
    }

    override fun intiLayout(): Int {
        return R.layout.activity_notice
    }
}
