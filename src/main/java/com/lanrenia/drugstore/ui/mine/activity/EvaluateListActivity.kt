/*
 * Shows a paged list of product evaluations fetched with the stored token. initView sets up the
 * presenter and list, and initData loads the first page and ties pull-to-refresh and load-more to
 * the page counter. MessageSuccess then replaces or appends adapter data depending on that
 * counter.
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
import com.lanrenia.drugstore.ui.mine.adapter.EvaluateAdapter
import com.lanrenia.drugstore.ui.mine.bean.EvaluateListBean
import com.lanrenia.drugstore.utils.SharedPreferencesUtil

class EvaluateListActivity : BaseActivity(), CommonMessageView {
    /**
     * Page number sent with each request. Refresh resets it to 1 and load-more increments it, and
     * MessageSuccess reads it again when the reply arrives.
     */
    var page: Int = 1

    lateinit var token: String

    var mAdapter: EvaluateAdapter = EvaluateAdapter()

    override fun intiLayout(): Int {
        return R.layout.activity_evaluate_list
    }

    override fun initView() {
        // Passes this activity as the message view; typed responses from getData are handled in
        // MessageSuccess below.
        basePresenter.setMessageView(this, this)
        // Read once here and reused by every getEvaluateData call.
        token = SharedPreferencesUtil.get(this, DataBean.Authori, "") as String

        findViewById<ImageView>(R.id.title_left_one_btn).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_middle_title).text = "商品评价"
        findViewById<ImageView>(R.id.title_left_one_btn).setOnClickListener {
            finish()
        }
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
    }

    override fun initData() {
        getEvaluateData()

        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            page = 1
            getEvaluateData()
            // The indicator closes after a fixed 500 ms, whenever the request itself completes.
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(500)
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            // Incremented before the request, so after pages 1 and 2 are shown, pulling up asks
            // for page 3.
            page++
            getEvaluateData()
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(500)
        }
    }

    private fun getEvaluateData() {
        val params = HashMap<String, Any>()
        params["page"] = page
        val call = GetDataFromServer.getInstance(this).service.getCommentList(params, token)
        // "evaluate" is the tag MessageSuccess switches on.
        basePresenter.getData("evaluate", call)
    }

    override fun MessageSuccess(type: String, objects: JSONObject) {
        when (type) {
            "evaluate" -> {
                val data = JSON.parseObject(objects.toString(), EvaluateListBean::class.java)
                // Any page other than 1 appends, so page 3 adds its rows after pages 1 and 2. Page
                // 1 replaces the list, which is how a refresh discards old rows.
                if (page != 1) {
                    mAdapter.addData(data.data.list.data)
                } else {
                    mAdapter.setNewInstance(data.data.list.data)
                }
            }
        }

    }

}
