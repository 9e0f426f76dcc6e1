/*
 * Shows a paged list of refund applications filtered by an integer type, with requests sent
 * through basePresenter and replies returned to MessageSuccess by the tags "list" and "cancel".
 * init reads the type argument and saved token and wires item clicks. initData loads the first
 * page and sets up pull-to-refresh and load-more, which both change page before requesting. A
 * reply for page 1 replaces the adapter's data, and later pages append to it.
 */
package com.lanrenia.drugstore.ui.mine.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.lxj.xpopup.XPopup
import com.lanrenia.drugstore.R
import com.lanrenia.drugstore.common.BaseFragment
import com.lanrenia.drugstore.common.DataBean
import com.lanrenia.drugstore.https.CommonMessageView
import com.lanrenia.drugstore.https.GetDataFromServer
import com.lanrenia.drugstore.ui.mine.activity.RefundDetailActivity
import com.lanrenia.drugstore.ui.mine.adapter.ReturnListAdapter
import com.lanrenia.drugstore.ui.mine.bean.ReturnListBean
import com.lanrenia.drugstore.utils.SharedPreferencesUtil
import com.lanrenia.drugstore.utils.ToastUtil

import java.util.HashMap

import kotlinx.android.synthetic.main.fragment_return.*

import retrofit2.Call

private const val ARG_TYPE = "type"

class ReturnFragment : BaseFragment(), CommonMessageView {

    var type: Int = 0
    /**
     * One-based page number sent with every list request; setReturnData also reads it to choose
     * between replacing and appending.
     */
    var page: Int = 1
    lateinit var token: String
    var mAdapter: ReturnListAdapter = ReturnListAdapter()

    companion object {


        /**
         * @param type Type of the return list to show.
         * @return A new instance of fragment ReturnFragment.
         */
        @JvmStatic
        fun newInstance(type: Int) =
            ReturnFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_TYPE, type)
                }
            }
    }


    override fun init(view: View) {
        // The `!!` throws if the fragment was created without arguments, so instances should come
        // from newInstance.
        type = arguments!!.getInt(ARG_TYPE)
        basePresenter.setMessageView(activity, this)
        // The token is read once here and sent with every request, so it must be set before
        // getCancel or getReturnData runs.
        token = SharedPreferencesUtil.get(activity, DataBean.Authori, "") as String


        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = mAdapter

        // Opens the detail screen, passing the tapped row's refundid as the "id" extra.
        mAdapter.setOnItemClickListener { adapter, view, position ->

            startActivity(
                Intent(activity, RefundDetailActivity::class.java)
                    .putExtra("id", mAdapter.getItem(position).refundid)
            )
        }

        // A child-view click on a row asks for confirmation first, and only the confirm action
        // sends the cancel request.
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            XPopup.Builder(requireActivity())
                .asConfirm("提示", "确定撤销退款申请？") {
                    getCancel(mAdapter.getItem(position).refundid)
                }
                .show()
        }


    }


    fun getCancel(refundid: Int) {
        val map = HashMap<String, Any>()
        map["refundid"] = refundid
        val call: Call<JSONObject> = GetDataFromServer.getInstance(activity).service
            .getReturnCancel(map, token)
        // The "cancel" tag sends the reply to the matching branch of MessageSuccess.
        basePresenter.getData("cancel", call)
    }

    override fun initData(savedInstanceState: Bundle?) {
        getReturnData()

        refreshLayout.setOnRefreshListener {
            page = 1
            getReturnData()
            // The indicator is closed after 500 ms whether or not the reply has arrived.
            refreshLayout.finishRefresh(500)
        }

        refreshLayout.setOnLoadMoreListener {
            // Incrementing before the request, for example from 1 to 2, makes setReturnData append
            // the new rows.
            page++
            getReturnData()
            refreshLayout.finishLoadMore(500)
        }
    }

    private fun getReturnData() {
        val map = HashMap<String, Any>()
        map["page"] = page
        map["type"] = type
        val call: Call<JSONObject> =
            GetDataFromServer.getInstance(activity).service.getReturnList(map, token)
        basePresenter.getData("list", call)
    }

    override fun setView(): Int {
        return R.layout.fragment_return
    }

    /**
     * Here type is the request tag and shadows the list-type field.
     */
    override fun MessageSuccess(type: String, objects: JSONObject) {
        when (type) {
            "list" -> {
                val bean: ReturnListBean =
                    JSON.parseObject(objects.toString(), ReturnListBean::class.java)
                setReturnData(bean.data.list.data)
            }
            "cancel" -> {
                ToastUtil.toastShort(activity, "撤销成功")
                // Resetting to page 1 makes the reloaded list replace the rows, which drops the
                // cancelled state.
                page = 1
                getReturnData()
            }
        }
    }

    private fun setReturnData(data: List<ReturnListBean.DataBeanX.ListBean.DataBean>) {
        // On page 3 the rows are appended, while on page 1 they replace everything in the adapter.
        if (page != 1) {
            mAdapter.addData(data)
        } else {
            mAdapter.setNewInstance(data.toMutableList())
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads from page 1 on return, so a refund withdrawn in RefundDetailActivity shows it.
        page = 1
        getReturnData()
    }
}
