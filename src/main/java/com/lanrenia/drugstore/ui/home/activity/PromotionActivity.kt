/*
 * Shows a paged, searchable list of promotions. initView sets up the list, item taps and the
 * search button, and initData loads the first page and hooks up pull-to-refresh and load-more.
 * Every request goes through getPromote, which reads the shared page and title fields. Replies
 * come back to MessageSuccess under the "promote" tag, where page decides whether the rows replace
 * the list or extend it.
 */
package com.lanrenia.drugstore.ui.home.activity

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.lanrenia.drugstore.R
import com.lanrenia.drugstore.common.BaseActivity
import com.lanrenia.drugstore.common.DataBean
import com.lanrenia.drugstore.https.CommonMessageView
import com.lanrenia.drugstore.https.GetDataFromServer
import com.lanrenia.drugstore.ui.home.adapter.PromotionAdapter
import com.lanrenia.drugstore.ui.home.bean.PromoteBean
import com.lanrenia.drugstore.utils.SharedPreferencesUtil
import com.lanrenia.drugstore.utils.ToastUtil

class PromotionActivity(): BaseActivity(), CommonMessageView {
    var mAdapter: PromotionAdapter = PromotionAdapter()
    var token = ""
    /**
     * Pages start at 1; page 1 replaces the list and any higher page appends to it.
     */
    var page = 1
    /**
     * Empty until a search sets it, and then kept, so later refreshes and load-more requests still
     * filter by the last search term.
     */
    var title = ""

    override fun intiLayout(): Int {
        return R.layout.activity_promotion
    }

    override fun initView() {
        // Routes basePresenter results to MessageSuccess, so it has to run before initData issues
        // the first request.
        basePresenter.setMessageView(this, this)

        token = SharedPreferencesUtil.get(this, DataBean.Authori, "") as String
        findViewById<TextView>(R.id.tvTitle).setOnClickListener {
            finish()
        }

        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        // Opens the detail screen, passing the tapped row's id under the "id" extra.
        mAdapter.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            startActivity(
                Intent(this, PromotionDetailActivity::class.java)
                    .putExtra("id", mAdapter.getItem(position).id)
            )
        }

        findViewById<TextView>(R.id.tvSearch).setOnClickListener {
            // A blank query only shows a toast and leaves title and page unchanged.
            if (findViewById<EditText>(R.id.etName).text.toString().isEmpty()) {
                ToastUtil.toastShort(this, "商品名称不能为空")
                return@setOnClickListener
            }
            title = findViewById<EditText>(R.id.etName).text.toString()
            // Resetting to page 1 makes the reply replace the old results instead of being
            // appended to them.
            page = 1
            getPromote()
        }
    }

    override fun initData() {
        getPromote()
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            page = 1
            getPromote()
            // The spinner closes after 500 ms, independent of when the reply arrives.
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(500)
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            // From page 2, load-more requests page 3, and its rows are appended below the existing
            // ones.
            page += 1
            getPromote()
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(500)
        }
    }

    private fun getPromote() {
        val map = hashMapOf<String, Any>(
            "page" to page,
            "title" to title
        )
        val call = GetDataFromServer.getInstance(this).service.getPromote(map)
        // The "promote" tag selects the matching branch in MessageSuccess.
        basePresenter.getData("promote", call)
    }

    override fun MessageSuccess(type: String?, json: JSONObject?) {
        when (type) {
            "promote" -> {
                val bean = JSON.parseObject(json.toString(), PromoteBean::class.java)
                if (page != 1) {
                    mAdapter.addData(bean.data.pagedata.data)
                } else {
                    mAdapter.setNewInstance(bean.data.pagedata.data)
                }
            }

            else -> {

            }
        }
    }
}
