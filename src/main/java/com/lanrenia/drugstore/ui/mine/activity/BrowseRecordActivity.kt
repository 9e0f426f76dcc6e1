/*
 * Shows the user's browse history as a paged list that is loaded from the server, with a manage
 * mode for selecting and deleting entries. initView wires the title buttons, the list clicks and
 * the select-all box. initData loads page 1 and hooks pull-to-refresh and load-more, and each of
 * these calls getBrowseData with the current page. Responses come back through MessageSuccess by
 * request tag: "browse" goes to setBrowseData, and "delete" reloads page 1 and leaves manage mode.
 * Manage mode is tracked only by the right title text, "管理" versus "取消".
 */
package com.lanrenia.drugstore.ui.mine.activity

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.lxj.xpopup.XPopup
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.lanrenia.drugstore.R
import com.lanrenia.drugstore.common.BaseActivity
import com.lanrenia.drugstore.common.DataBean
import com.lanrenia.drugstore.https.CommonMessageView
import com.lanrenia.drugstore.https.GetDataFromServer
import com.lanrenia.drugstore.ui.home.activity.GoodsDetailActivity
import com.lanrenia.drugstore.ui.mine.adapter.MineRecordAdapter
import com.lanrenia.drugstore.ui.mine.bean.CollectListBean
import com.lanrenia.drugstore.utils.SharedPreferencesUtil
import com.lanrenia.drugstore.utils.ToastUtil

import retrofit2.Call

/**
 * 浏览记录
 */
class BrowseRecordActivity : BaseActivity(), CommonMessageView {
    /**
     * Read from saved preferences in initView with an empty default, and sent with every list and
     * delete request.
     */
    lateinit var token: String
    /**
     * Page index sent to the server; setBrowseData checks page == 1 to choose between replacing
     * and appending rows.
     */
    private var page = 1
    private lateinit var mAdapter: MineRecordAdapter
    override fun intiLayout(): Int {
        return R.layout.activity_browse_record
    }

    override fun initView() {
        basePresenter.setMessageView(this, this)
        token = SharedPreferencesUtil.get(this, DataBean.Authori, "") as String

        findViewById<ImageView>(R.id.title_left_one_btn).visibility = View.VISIBLE
        findViewById<TextView>(R.id.title_right_two_tv).visibility = View.VISIBLE

        findViewById<TextView>(R.id.tv_middle_title).text = "浏览记录"
        findViewById<TextView>(R.id.title_right_two_tv).text = "管理"
        findViewById<ImageView>(R.id.title_left_one_btn).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.title_right_two_tv).setOnClickListener {
            // The title text holds the manage-mode state. Switching on shows the delete bar and
            // each row's selection control; switching off also clears every selection before
            // hiding them.
            if (findViewById<TextView>(R.id.title_right_two_tv).text == "管理") {
                findViewById<TextView>(R.id.title_right_two_tv).text = "取消"
                findViewById<RelativeLayout>(R.id.rlBottom).visibility = View.VISIBLE
                setBrowseShow(true)
            } else {
                findViewById<TextView>(R.id.title_right_two_tv).text = "管理"
                findViewById<RelativeLayout>(R.id.rlBottom).visibility = View.INVISIBLE
                checkAllNone(false)
                setBrowseShow(false)
            }
        }

        // The adapter gets the delete button and reports its clicks through onRecordDeleteClick
        // below.
        mAdapter = MineRecordAdapter(findViewById(R.id.btnDelete))
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        // Outside manage mode a tap opens the goods detail with type 2 and the row's goods_id. In
        // manage mode it toggles the row's selection and resyncs the select-all box.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            if (!mAdapter.getItem(position).isShow) {
                this.startActivity(
                    Intent(
                        this,
                        GoodsDetailActivity::class.java
                    ).putExtra("type", 2).putExtra("id", mAdapter.getItem(position).goods_id)
                )
            } else {
                mAdapter.getItem(position).isSelect = !mAdapter.getItem(position).isSelect
                mAdapter.notifyItemChanged(position)
                checkAll()
            }
        }

        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            mAdapter.getItem(position).isSelect = !mAdapter.getItem(position).isSelect
            mAdapter.notifyItemChanged(position)
            checkAll()
        }
        mAdapter.setOnRecordItemClickListener(object : MineRecordAdapter.OnRecordItemClickListener {
            override fun onRecordDeleteClick(position: Int) {
                // Selection is read from dataBean rather than from position, so every selected
                // row's browsehistory_id is collected.
                val deleteData = java.util.ArrayList<String>()
                for (i in dataBean.indices) {
                    val id = dataBean[i].browsehistory_id.toString()
                    if (dataBean[i].isSelect) {
                        deleteData.add(id)
                    }
                }
                // With nothing selected the user only gets a toast; otherwise the request is sent
                // only after the confirm dialog is accepted.
                if (deleteData.size == 0) {
                    ToastUtil.toastShort(
                        this@BrowseRecordActivity,
                        "请选择删除商品"
                    )
                } else {
                    XPopup.Builder(this@BrowseRecordActivity)
                        .asConfirm("提示", "是否删除浏览记录？"
                        ) { getBrowseDelete(deleteData) }
                        .show()
                }

            }
        })
        findViewById<CheckBox>(R.id.cbAll).setOnClickListener {
            // Applies the box's new state to every row; the full refresh follows the per-row
            // updates made in checkAllNone.
            val isCheck = findViewById<CheckBox>(R.id.cbAll).isChecked
            checkAllNone(isCheck)
            mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Mirrors the adapter's rows. setBrowseData puts the same element objects in both lists, so
     * flags set here show in the adapter's items.
     */
    val dataBean: MutableList<CollectListBean.DataBeanX.PagedataBean.DataBean> = java.util.ArrayList()
    /**
     * Turns the selection controls on or off for each loaded row.
     */
    private fun setBrowseShow(isShow: Boolean) {
        for (i in 0 until dataBean.size) {
            dataBean[i].isShow = isShow
            mAdapter.notifyItemChanged(i)
        }
    }

    internal fun getBrowseDelete(ids: List<String>) {
        // Joins the ids with commas and no trailing comma, e.g. ["5","9","12"] gives "5,9,12".
        val sb = StringBuilder()
        for (i in ids.indices) {
            sb.run {
                if (i < ids.size - 1) {
                    append(ids[i] + ",")
                } else {
                    append(ids[i])
                }
            }
        }

        val paramsMap = HashMap<String, Any>()
        paramsMap["browsehistory_id"] = sb.toString()
        val call: Call<JSONObject> =
            GetDataFromServer.getInstance(this).service.getBrowseDelete(paramsMap, token)
        // The result returns to MessageSuccess under the "delete" tag.
        basePresenter.getData("delete", call)
    }

    private fun checkAllNone(isChecked: Boolean) {
        // Sets the select-all box and every row's selection flag to the same value.
        findViewById<CheckBox>(R.id.cbAll).isChecked = isChecked
        for (i in 0 until dataBean.size) {
            dataBean[i].isSelect = isChecked
            mAdapter.notifyItemChanged(i)
        }
    }

    private fun checkAll() {
        // Counts the selected rows. Any unselected row clears the select-all box, and the box is
        // set only once every row is selected. With 3 rows and 2 selected it ends unchecked; with
        // all 3 selected it ends checked. With no rows the loop never runs and the box keeps its
        // state.
        if (dataBean.size >= 0) {
            var num = 0
            for (i in 0 until dataBean.size) {
                if (!dataBean[i].isSelect) {
                    findViewById<CheckBox>(R.id.cbAll).isChecked = false
                } else {
                    num++
                }
                if (num != 0 && num == dataBean.size) {
                    findViewById<CheckBox>(R.id.cbAll).isChecked = true
                }
            }
        } else {
            findViewById<CheckBox>(R.id.cbAll).isChecked = false
        }
    }


    override fun initData() {
        getBrowseData()
        // Refresh returns to page 1 so setBrowseData replaces the list. The spinner closes after
        // 500 ms whether or not the response has arrived.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            page = 1
            getBrowseData()
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(500)
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            // Load more asks for the next page, and setBrowseData appends it.
            page++
            getBrowseData()
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(500)
        }
    }

    private fun getBrowseData() {
        val paramsMap = HashMap<String, Any>()
        // Sends the current page; the result comes back under the "browse" tag.
        paramsMap["page"] = page
        val call: Call<JSONObject> =
            GetDataFromServer.getInstance(this).service.getBrowseList(paramsMap, token)
        basePresenter.getData("browse", call)
    }

    override fun MessageSuccess(type: String, objects: JSONObject) {
        when (type) {
            "browse" -> {
                val bean =
                    JSON.parseObject(objects.toString(), CollectListBean::class.java)
                // Only the nested row list is used.
                setBrowseData(bean.data.pagedata.data)
            }
            "delete" -> {
                ToastUtil.toastShort(this, "删除成功")
                // Reloads from page 1 so the deleted rows drop out, then leaves manage mode the
                // same way the cancel button does.
                page = 1
                getBrowseData()
                findViewById<TextView>(R.id.title_right_two_tv).text = "管理"
                findViewById<RelativeLayout>(R.id.rlBottom).visibility = View.INVISIBLE

                checkAllNone(false)
                setBrowseShow(false)
            }
        }
    }

    private fun setBrowseData(data: List<CollectListBean.DataBeanX.PagedataBean.DataBean>) {
        // Rows that arrive in manage mode show their selection like the others.
        data.forEach { it.isShow = findViewById<TextView>(R.id.title_right_two_tv).text == "取消" }
        // Page 1 clears the mirror and hands the received list to the adapter as its new data;
        // later pages are appended to the adapter. Both cases then add the rows to dataBean.
        if (page == 1) {
            dataBean.clear()
            mAdapter.setNewInstance(data as MutableList<CollectListBean.DataBeanX.PagedataBean.DataBean>)
        } else {
            mAdapter.addData(data)
        }
        dataBean.addAll(data)
    }
}
