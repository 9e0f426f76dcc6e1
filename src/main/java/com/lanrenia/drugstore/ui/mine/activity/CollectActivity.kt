/*
 * Shows the user's favourites as a paged list and offers a manage mode for selecting entries and
 * removing them in bulk. A list request goes from getCollectData through basePresenter and comes
 * back to MessageSuccess under the "collect" tag, which passes the rows to setCollectData. A
 * removal goes through getCollectDelete and returns under "collectCancel", which reloads from page
 * one and leaves manage mode. The right-hand title label doubles as the mode flag: "取消" means
 * manage mode is on, and setCollectData reads it to mark incoming rows.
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
import com.hjq.shape.view.ShapeTextView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnConfirmListener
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

class CollectActivity : BaseActivity(), CommonMessageView {

    lateinit var token: String
    /**
     * One-based page counter. Refresh and a successful removal reset it to 1, which makes
     * setCollectData replace the rows instead of appending them.
     */
    var page = 1

    lateinit var mAdapter: MineRecordAdapter
    /**
     * Holds the same row objects that are handed to the adapter, in the same order. Flags set here
     * therefore show in the adapter, and index i matches adapter position i in the notify calls.
     */
    private val dataBean = mutableListOf<CollectListBean.DataBeanX.PagedataBean.DataBean>()

    override fun intiLayout(): Int {
        return R.layout.activity_collect
    }

    override fun initView() {
        basePresenter.setMessageView(this, this)
        // Read once here and sent as the auth argument of both the list and the removal requests.
        token = SharedPreferencesUtil.get(this, DataBean.Authori, "") as String
        findViewById<TextView>(R.id.tv_middle_title).text = "我的收藏"
        findViewById<TextView>(R.id.title_right_two_tv).text = "管理"
        findViewById<ImageView>(R.id.title_left_one_btn).visibility = View.VISIBLE
        findViewById<TextView>(R.id.title_right_two_tv).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.title_left_one_btn).setOnClickListener { finish() }
        // The current label decides the direction. Entering manage mode shows the bottom bar and
        // the row checkboxes. Leaving it clears every selection first, so no hidden row stays
        // selected.
        findViewById<TextView>(R.id.title_right_two_tv).setOnClickListener {
            if (findViewById<TextView>(R.id.title_right_two_tv).text == "管理") {
                findViewById<TextView>(R.id.title_right_two_tv).text = "取消"
                findViewById<RelativeLayout>(R.id.rlBottom).visibility = View.VISIBLE
                setCollectShow(true)
            } else {
                findViewById<TextView>(R.id.title_right_two_tv).text = "管理"
                findViewById<RelativeLayout>(R.id.rlBottom).visibility = View.INVISIBLE
                checkAllNone(false)
                setCollectShow(false)
            }
        }

        mAdapter = MineRecordAdapter(findViewById<ShapeTextView>(R.id.btnDelete))
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        // In normal mode a tap opens the goods detail with type 2 and the row's goods_id. In
        // manage mode the same tap toggles the row's selection and re-syncs the select-all box.
        mAdapter.setOnItemClickListener { _, _, position ->
            if (!mAdapter.getItem(position).isShow) {
                startActivity(
                    Intent(this, GoodsDetailActivity::class.java).putExtra(
                        "type",
                        2
                    ).putExtra("id", mAdapter.getItem(position).goods_id)
                )
            } else {
                mAdapter.getItem(position).isSelect = !mAdapter.getItem(position).isSelect
                mAdapter.notifyItemChanged(position)
                checkAll()
            }
        }
        mAdapter.setOnItemChildClickListener { _, _, position ->
            mAdapter.getItem(position).isSelect = !mAdapter.getItem(position).isSelect
            mAdapter.notifyItemChanged(position)
            checkAll()
        }
        mAdapter.setOnRecordItemClickListener(object :
            MineRecordAdapter.OnRecordItemClickListener {
            override fun onRecordDeleteClick(position: Int) {
                // Ids are gathered from every selected row in dataBean, not from the clicked
                // position, so all selected goods are removed in one request. Nothing is sent
                // until the user confirms the dialog.
                val ids = mutableListOf<String>()
                for (i in 0 until dataBean.size) {
                    val id = "${dataBean[i].goods_id}"
                    if (dataBean[i].isSelect) {
                        ids.add(id)
                    }
                }
                if (ids.size == 0) {
                    ToastUtil.toastShort(this@CollectActivity, "请选择取消收藏商品")
                } else {
                    XPopup.Builder(this@CollectActivity)
                        .asConfirm(
                            "提示",
                            "是否取消收藏商品？",
                            object : OnConfirmListener {
                                override fun onConfirm() {
                                    getCollectDelete(ids)
                                }
                            })
                        .show()
                }
            }
        })
        // The box has already flipped when the click arrives, so its new state is applied to every
        // row.
        findViewById<CheckBox>(R.id.cbAll).setOnClickListener {
            val isChecked = findViewById<CheckBox>(R.id.cbAll).isChecked
            checkAllNone(isChecked)
            mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Sets the display flag on every row and redraws each row one by one.
     */
    private fun setCollectShow(isShow: Boolean) {
        for (i in 0 until dataBean.size) {
            dataBean[i].isShow = isShow
            mAdapter.notifyItemChanged(i)
        }
    }

    private fun checkAllNone(check: Boolean) {
        findViewById<CheckBox>(R.id.cbAll).isChecked = check
        for (i in 0 until dataBean.size) {
            dataBean[i].isSelect = check
            mAdapter.notifyItemChanged(i)
        }
    }

    /**
     * Joins the ids with commas and no trailing comma, so ["3","7"] becomes "3,7".
     */
    fun getCollectDelete(ids: MutableList<String>) {
        val build: StringBuilder = StringBuilder()
        for (i in ids.indices) {
            if (i < ids.size - 1) {
                build.append(ids[i] + ",")
            } else {
                build.append(ids[i])
            }
        }
        val maps = mutableMapOf<String, Any>()
        maps["goods_ids"] = build.toString()
        val call = GetDataFromServer.getInstance(this).service.getCollectCancel(maps, token)
        basePresenter.getData("collectCancel", call)
    }

    /**
     * The box is cleared as soon as any unselected row is met. It is set only when the selected
     * count equals the row count and is non-zero. With 2 of 3 rows selected it ends unchecked, and
     * with no rows it keeps its previous state.
     */
    private fun checkAll() {
        if (dataBean.size >= 0) {
            var selectNumber = 0
            for (i in 0 until dataBean.size) {
                if (!dataBean[i].isSelect) {
                    findViewById<CheckBox>(R.id.cbAll).isChecked = false
                } else {
                    selectNumber++
                }
            }
            if (selectNumber != 0 && selectNumber == dataBean.size) {
                findViewById<CheckBox>(R.id.cbAll).isChecked = true
            }
        } else {
            findViewById<CheckBox>(R.id.cbAll).isChecked = false
        }
    }

    override fun initData() {

        getCollectData()
        // The spinner stops after 500 ms whether or not the response has arrived yet.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            page = 1
            getCollectData()
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(500)
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            // The page is advanced before the request, so the next page's rows are appended to the
            // list.
            page++
            getCollectData()
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(500)
        }
    }

    private fun getCollectData() {
        val maps = mutableMapOf<String, Any>()
        maps["page"] = page
        val call = GetDataFromServer.getInstance(this).service.getCollectData(maps, token)
        basePresenter.getData("collect", call)
    }

    override fun MessageSuccess(type: String, objects: JSONObject) {
        when (type) {
            "collect" -> {
                val bean: CollectListBean =
                    JSON.parseObject(objects.toString(), CollectListBean::class.java)
                setCollectData(bean.data.pagedata.data)
            }
            "collectCancel" -> {
                ToastUtil.toastShort(this, "取消收藏成功")
                // Reloading from page 1 makes the removed rows disappear. The view then drops back
                // to normal mode, the same way the cancel label does.
                page = 1
                getCollectData()
                findViewById<TextView>(R.id.title_right_two_tv).text = "管理"
                findViewById<RelativeLayout>(R.id.rlBottom).visibility = View.INVISIBLE
                checkAllNone(false)
                setCollectShow(false)
            }
        }
    }

    private fun setCollectData(data: MutableList<CollectListBean.DataBeanX.PagedataBean.DataBean>) {
        // Rows that arrive in manage mode show their selection like the others.
        data.forEach { it.isShow = findViewById<TextView>(R.id.title_right_two_tv).text == "取消" }
        // The first page replaces both the adapter contents and the mirror list, and later pages
        // are appended to both. The addAll comes last so that the mirror always ends up matching
        // the adapter.
        if (page == 1) {
            dataBean.clear()
            mAdapter.setNewInstance(data)
        } else {
            mAdapter.addData(data)
        }
        dataBean.addAll(data)
    }

}
