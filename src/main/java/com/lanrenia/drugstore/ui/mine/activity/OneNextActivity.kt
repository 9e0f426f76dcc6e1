/*
 * Shows a paged list fetched from the server's "under" request in a RecyclerView, with a back
 * button and a fixed title. initView reads the saved token and wires the adapter, and initData
 * sends the first request and hooks pull-to-refresh and load-more. Each request sends the current
 * page through basePresenter, and MessageSuccess parses the reply and either replaces or extends
 * the adapter's data. The page field is the state shared between the listeners and the response
 * handler.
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
import com.lanrenia.drugstore.ui.mine.adapter.InviteLevelAdapter
import com.lanrenia.drugstore.ui.mine.bean.UnderBean
import com.lanrenia.drugstore.utils.SharedPreferencesUtil

import java.util.HashMap

class OneNextActivity : BaseActivity(), CommonMessageView {
    /**
     * Set in initView and read by every getData call, so initView must run before initData or the
     * lateinit access throws.
     */
    lateinit var token: String
    /**
     * One-based page sent to the server; MessageSuccess also reads it to choose between replacing
     * and appending.
     */
    var page = 1
    var mAdapter: InviteLevelAdapter = InviteLevelAdapter(1)
    override fun initView() {
        basePresenter.setMessageView(this, this)
        token = SharedPreferencesUtil.get(this, DataBean.Authori, "") as String
        findViewById<ImageView>(R.id.title_left_one_btn).visibility = View.VISIBLE

        findViewById<TextView>(R.id.tv_middle_title).text = "我的下级"

        findViewById<ImageView>(R.id.title_left_one_btn).setOnClickListener {
            finish()
        }
        //列表信息
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
    }

    override fun initData() {
        getData()
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            page = 1
            getData()
            // The spinner stops after a fixed 500 ms delay, whether or not the response has
            // arrived yet.
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(500)
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            // For example, after the first load page is 1, so load-more sends page 2 and its items
            // are appended.
            page += 1
            getData()
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(500)
        }
    }

    private fun getData() {
        val hashMap: MutableMap<String, Any> = HashMap()
        hashMap["page"] = page
        val call = GetDataFromServer.getInstance(this).service.getUnder(hashMap, token)
        basePresenter.getData("under", call)
    }

    override fun MessageSuccess(type: String, objects: JSONObject) {
        when (type) {
            "under" -> {
                val bean = JSON.parseObject(objects.toString(), UnderBean::class.java)

                // Page 1 replaces the list so a refresh doesn't duplicate rows, and any other page
                // appends to it.
                if (page != 1) {
                    mAdapter.addData(bean.data.list.data)
                } else {
                    mAdapter.setNewInstance(bean.data.list.data)
                }
            }
            else -> {
            }
        }
    }

    override fun intiLayout(): Int {
        return R.layout.activity_one_next
    }

}
