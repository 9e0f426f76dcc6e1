/*
 * Shows the member's membership purchase records one page at a time. initView sets up the title
 * bar and list. initData loads the first page and then attaches pull-to-refresh and load-more
 * listeners. Each listener changes page before it requests data, because setData checks page when
 * the "record" response arrives. If page is 1, setData replaces the list; otherwise it appends to
 * it.
 */
package com.lanrenia.drugstore.ui.mine.activity

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.lanrenia.drugstore.R
import com.lanrenia.drugstore.common.BaseActivity
import com.lanrenia.drugstore.common.DataBean
import com.lanrenia.drugstore.https.CommonMessageView
import com.lanrenia.drugstore.https.GetDataFromServer
import com.lanrenia.drugstore.ui.mine.adapter.MemberRecordAdapter
import com.lanrenia.drugstore.ui.mine.bean.VipRecordBean
import com.lanrenia.drugstore.utils.SharedPreferencesUtil

import kotlinx.android.synthetic.main.activity_member_record.*

//开会员记录
class MemberRecordActivity : BaseActivity(),CommonMessageView {

    // Shared by the listeners and setData; the value 1 means the next response replaces the list
    // rather than extending it.
    var page = 1
    var mAdapter:MemberRecordAdapter = MemberRecordAdapter()
    override fun initView() {
        basePresenter.setMessageView(this, this)
        title_left_one_btn.visibility = View.VISIBLE
        tv_middle_title.text = "开通记录"
        title_left_one_btn.setOnClickListener {
            finish()
        }
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mAdapter
    }

    override fun initData() {
        getRecord()
        refreshLayout.setOnRefreshListener {
            page =1
            getRecord()
            // The spinner closes after 500 ms regardless of whether the response has arrived.
            refreshLayout.finishRefresh(500)
        }
        refreshLayout.setOnLoadMoreListener {
            // For example, page goes from 1 to 2, so the second page's rows are appended below the
            // first.
            page += 1
            getRecord()
            refreshLayout.finishLoadMore(500)
        }
    }

    private fun getRecord() {
        // The token is read again on every request rather than cached.
        var token = SharedPreferencesUtil.get(this,DataBean.Authori,"") as String
        var maps = HashMap<String, Any>()
        maps["page"] = page
        basePresenter.getData("record", GetDataFromServer.getInstance(this).service!!.getVipRecord(
            maps, token
        ))
    }

    override fun MessageSuccess(type: String, objects: JSONObject) {
        when(type){
            "record" ->{
                var bean = JSON.parseObject(objects.toString(), VipRecordBean::class.java)
                setData(bean.data.data)
            }
        }
    }
    //开会员记录
    private fun setData(data: List<VipRecordBean.DataBeanX.DataBean>) {
        // Decided by page at the moment the response is handled.
        if(page != 1){
            mAdapter.addData(data)
        }else{
            mAdapter.setNewInstance(data.toMutableList())
        }
    }

    override fun intiLayout(): Int {
        return R.layout.activity_member_record
    }
}
