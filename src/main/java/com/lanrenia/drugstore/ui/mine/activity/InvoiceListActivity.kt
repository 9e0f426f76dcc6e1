/*
 * Shows the user's invoices in a paged list with pull-to-refresh and load-more. The page field is
 * the shared state: refresh resets it to 1, load-more increments it and getListData sends it.
 * MessageSuccess reads page again to decide whether the reply replaces or extends the adapter's
 * items.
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
import com.lanrenia.drugstore.R
import com.lanrenia.drugstore.common.BaseActivity
import com.lanrenia.drugstore.common.DataBean
import com.lanrenia.drugstore.https.CommonMessageView
import com.lanrenia.drugstore.https.GetDataFromServer
import com.lanrenia.drugstore.ui.mine.adapter.InvoiceAdapter
import com.lanrenia.drugstore.ui.mine.bean.InvoiceListBean
import com.lanrenia.drugstore.utils.SharedPreferencesUtil

class InvoiceListActivity : BaseActivity(), CommonMessageView {
    lateinit var token: String
    var page = 1;
    var mAdapter = InvoiceAdapter()

    override fun initView() {
        basePresenter.setMessageView(this, this)
        token = SharedPreferencesUtil.get(this, DataBean.Authori, "") as String
        findViewById<ImageView>(R.id.title_left_one_btn).setVisibility(View.VISIBLE)
        findViewById<TextView>(R.id.tv_middle_title).text = "我的发票"
        findViewById<ImageView>(R.id.title_left_one_btn).setOnClickListener {
            finish()
        }
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(this@InvoiceListActivity)
            adapter = mAdapter
        }
    }

    override fun initData() {
        getListData()
        // The refresh indicator closes after a fixed 500 ms delay rather than when the reply
        // arrives.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            page = 1
            getListData()
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(500)
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            // Incremented before the request, so getListData asks for the next page.
            page++
            getListData()
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(500)
        }
    }

    private fun getListData() {
        val map = HashMap<String, Any>()
        map["page"] = page
        val service = GetDataFromServer.getInstance(this).service
        val call = service.getInvoiceList(map, token)
        basePresenter.getData("list", call)
    }

    /**
     * Page 1 (the first load or a refresh) replaces the adapter content, and any later page is
     * appended. For example, after two load-mores page is 3 and its items go after those of pages
     * 1 and 2. This depends on page still matching the request when the reply arrives.
     */
    override fun MessageSuccess(type: String, objects: JSONObject) {
        if (type == "list") {
            val data = JSON.parseObject(objects.toString(), InvoiceListBean::class.java)
            if (page != 1) {
                mAdapter.addData(data.data.list.data)
            } else {
                mAdapter.setNewInstance(data.data.list.data)
            }
        }
    }

    override fun intiLayout(): Int {
        return R.layout.activity_invoice_list
    }
}
