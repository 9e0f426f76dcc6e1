/*
 * Shows the user's points balance and a paged list of point records. initView registers this
 * screen with basePresenter, reads the token and sets up the list, and initData then fetches the
 * first page and wires pull-to-refresh and load-more to change page and fetch again. Each response
 * comes back through MessageSuccess under the "points" key, which updates the balance and hands
 * the records to setPointData. setPointData either replaces or appends the list, depending on
 * page.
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
import com.lanrenia.drugstore.ui.mine.adapter.IntegralAdapter
import com.lanrenia.drugstore.ui.mine.bean.PointsBean
import com.lanrenia.drugstore.utils.SharedPreferencesUtil

/**
 * 我的积分
 */
class IntegralActivity : BaseActivity(), CommonMessageView {
    /**
     * Set in initView from shared preferences; it is lateinit, so calling getPointData before
     * initView would throw.
     */
    lateinit var token: String

    var mAdapter = IntegralAdapter()
    /**
     * A 1-based page number sent with every request; setPointData compares it with 1 to choose
     * between replacing and appending.
     */
    var page = 1

    override fun initView() {
        basePresenter.setMessageView(this, this)
        token = SharedPreferencesUtil.get(this, DataBean.Authori, "") as String
        findViewById<ImageView>(R.id.title_left_one_btn).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_middle_title).text = "我的积分"
        findViewById<ImageView>(R.id.title_left_one_btn).setOnClickListener {
            finish()
        }
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
    }

    override fun initData() {
        getPointData()
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            // Going back to page 1 makes the response replace the list instead of being added
            // below the old records.
            page = 1
            getPointData()
            // Stops the refresh animation after a fixed 500 ms, not when the response arrives.
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(500)
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            // For example, page goes from 1 to 2, and the page 2 records are appended to the list.
            page += 1
            getPointData()
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(500)
        }
    }

    private fun getPointData() {
        val hashMap = HashMap<String, Any>()
        hashMap["page"] = page
        // The type value is always sent as 0.
        hashMap["type"] = 0
        val call =
            GetDataFromServer.getInstance(this).service.getPoints(hashMap, token)
        basePresenter.getData("points", call)
    }

    override fun MessageSuccess(type: String, objects: JSONObject) {
        when (type) {
            "points" -> {
                val pointsBean = JSON.parseObject(objects.toString(), PointsBean::class.java)
                // The balance comes from every page's response, so load-more also refreshes it.
                findViewById<TextView>(R.id.tvPoints).text = pointsBean.data.user_score.toString()
                setPointData(pointsBean.data.list.data)
            }
        }
    }

    private fun setPointData(data: MutableList<PointsBean.DataBeanX.ListBean.DataBean>) {
        // The check reads page when the response arrives, and records for any page other than 1
        // are added after the current ones.
        if (page != 1) {
            mAdapter.addData(data)
        } else {
            mAdapter.setNewInstance(data)
        }
    }

    override fun intiLayout(): Int {
        return R.layout.activity_integral
    }
}
