/*
 * Shows one tab of the user's orders in a paged RecyclerView, filtered by an integer type given to
 * newInstance. Every request goes through basePresenter.getData with a string tag, and
 * MessageSuccess picks its branch by that tag. List replies fill the adapter, while finish, cancel
 * and delete replies reset to page 1 and reload the list. The page field is shared by
 * pull-to-refresh, load-more, onResume and setListData, which uses it to choose between replacing
 * and appending rows.
 */
package com.lanrenia.drugstore.ui.mine.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSON
import com.lxj.xpopup.XPopup
import com.lanrenia.drugstore.R
import com.lanrenia.drugstore.common.BaseFragment
import com.lanrenia.drugstore.common.DataBean
import com.lanrenia.drugstore.https.CommonMessageView
import com.lanrenia.drugstore.https.GetDataFromServer
import com.lanrenia.drugstore.ui.mine.activity.EvaluateActivity
import com.lanrenia.drugstore.ui.mine.activity.EvaluateListActivity
import com.lanrenia.drugstore.ui.mine.activity.InvoiceActivity
import com.lanrenia.drugstore.ui.mine.activity.OrderDetailActivity
import com.lanrenia.drugstore.ui.mine.activity.RefundActivity
import com.lanrenia.drugstore.ui.mine.activity.UnpaidOrderActivity
import com.lanrenia.drugstore.ui.mine.adapter.OrderListAdapter
import com.lanrenia.drugstore.ui.mine.bean.OrderListBean
import com.lanrenia.drugstore.utils.SharedPreferencesUtil
import com.lanrenia.drugstore.utils.ToastUtil
import kotlinx.android.synthetic.main.fragment_order_list.*

class OrderListFragment : BaseFragment(), CommonMessageView {
    // Tab filter read back from the arguments and sent as "type" with each list request; it is
    // unrelated to the type parameter of MessageSuccess, which is a request tag.
    var type = 0
    // Page the next list request asks for, starting at 1; setListData replaces the rows when it is
    // 1 and appends them otherwise.
    var page = 1
    // Auth value sent with every request; set in init from shared preferences.
    lateinit var token:String

    var mAdapter : OrderListAdapter = OrderListAdapter()

    companion object {
        @JvmStatic
        fun newInstance(type :Int) = OrderListFragment().apply {
            arguments = Bundle().apply {
                putInt("type",type)
            }
        }
    }

    override fun setView(): Int = R.layout.fragment_order_list


    override fun init(view: View) {
        type = arguments!!.getInt("type")
        basePresenter.setMessageView(activity, this)
        // Falls back to an empty string when nothing is stored under DataBean.Authori.
        token = SharedPreferencesUtil.get(activity, DataBean.Authori, "") as String


        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = mAdapter

        // Orders with customer_status 10 open UnpaidOrderActivity, which also gets send_type;
        // every other status opens OrderDetailActivity with only the id.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            if(mAdapter.getItem(position).customer_status != 10){
                startActivity(Intent(activity, OrderDetailActivity::class.java).putExtra("id", mAdapter.getItem(position).id))
            }else{
                startActivity(Intent(activity, UnpaidOrderActivity::class.java).putExtra("id", mAdapter.getItem(position).id).putExtra("sendType",mAdapter.getItem(position).send_type))
            }

        }

        mAdapter.setOnItemLongClickListener { adapter, view, position ->
            XPopup.Builder(activity).asConfirm("提示", "是否删除订单") {
                getOrderDelete(mAdapter.getItem(position).id)
            }.show()
            // Consumed, so the item click does not follow the long press.
            true
        }

        // The two row buttons act according to customer_status, and a status with no branch does
        // nothing. For example, at 40 bt_1 opens InvoiceActivity and bt_2 opens EvaluateActivity,
        // while 60 differs only in bt_2 opening EvaluateListActivity.
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            when(view.id){
                R.id.bt_1 ->{
                    when(mAdapter.getItem(position).customer_status){
                        10 ->{
                            // The cancel request is sent only after the user confirms, and its
                            // reply comes back tagged "orderCancel".
                            XPopup.Builder(activity).asConfirm("提示", "确定取消订单？") {
                                getOrderCancel(mAdapter.getItem(position).id)
                            }.show()
                        }
                        20 ->{
                            startActivity(Intent(activity, RefundActivity::class.java).putExtra("id",mAdapter.getItem(position).id))
                        }
                        40 -> {
                            startActivity(Intent(activity, InvoiceActivity::class.java).putExtra("id",mAdapter.getItem(position).id))
                        }
                        60 -> {
                            startActivity(Intent(activity, InvoiceActivity::class.java).putExtra("id",mAdapter.getItem(position).id))
                        }
                    }

                }
                R.id.bt_2 ->{
                    when(mAdapter.getItem(position).customer_status){
                        11 -> {
                            startActivity(Intent(activity, OrderDetailActivity::class.java).putExtra("id",mAdapter.getItem(position).id))
                        }
                        30 -> {
                            XPopup.Builder(activity).asConfirm("提示", "确认收货?") {
                                getOrderFinish(mAdapter.getItem(position).id)
                            }.show()
                        }
                        40 -> {
                            startActivity(Intent(activity, EvaluateActivity::class.java).putExtra("id",mAdapter.getItem(position).id))
                        }
                        60 -> {
                            startActivity(Intent(activity, EvaluateListActivity::class.java).putExtra("id",mAdapter.getItem(position).id))
                        }
                    }
                }

            }
        }
    }

    // Sends only the order id and token. The tag "finish" must match a branch in MessageSuccess,
    // or the reply gets no handling.
    internal fun getOrderFinish(id:Int){
        var map : MutableMap<String, Any?> = HashMap()
        map["id"] = id

        val call  = GetDataFromServer.getInstance(activity).service.getOrderFinish(map, token)
        basePresenter.getData("finish", call)
    }

    internal fun getOrderCancel(id:Int){
        var map : MutableMap<String, Any?> = HashMap()
        map["id"] = id

        val call  = GetDataFromServer.getInstance(activity).service.getOrderCancel(map, token)
        basePresenter.getData("orderCancel", call)
    }

    internal fun getOrderDelete(id:Int){
        var map : MutableMap<String, Any?> = HashMap()
        map["id"] = id

        val call  = GetDataFromServer.getInstance(activity).service.getOrderDelete(map, token)
        basePresenter.getData("orderDelete", call)
    }

    override fun initData(savedInstanceState: Bundle?) {
        getOrderData()

        // Resets to page 1 so the reply replaces the rows. finishRefresh(500) ends the spinner
        // after a fixed delay rather than when the reply arrives.
        refreshLayout.setOnRefreshListener {
            page = 1
            getOrderData()
            refreshLayout.finishRefresh(500)
        }

        refreshLayout.setOnLoadMoreListener {
            // Increments first, so the reply arrives with page above 1 and is appended; for
            // example, page 1 becomes 2 and the new rows go after the first page.
            page++
            getOrderData()
            refreshLayout.finishLoadMore(500)
        }
    }

    private fun getOrderData() {
        var map : MutableMap<String, Any?> = HashMap()
        map["page"] = page
        map["type"] = type

        val call  = GetDataFromServer.getInstance(activity).service.getOrderList(map, token)
        basePresenter.getData("orderList", call)
    }

    // Each branch handles the reply to the request sent with the same tag, so the tags in the
    // senders and here must stay in step.
    override fun MessageSuccess(type: String, objects: com.alibaba.fastjson.JSONObject) {
        when(type){
            "finish" ->{
                ToastUtil.toastShort(activity, "确认收货")
                page = 1
                getOrderData()
            }
            "orderList" ->{
                // Converts the reply into OrderListBean; the rows sit two levels down, in
                // data.data.
                var bean = JSON.parseObject(objects.toString(), OrderListBean::class.java)
                setListData(bean.data.data)
            }
            "orderCancel" -> {
                ToastUtil.toastShort(activity, "订单取消成功")
                page = 1
                getOrderData()
            }
            "orderDelete" ->{
                // The reply lists all orders, so the tab reloads its own from page 1.
                page = 1
                getOrderData()
            }
        }
    }

    // Relies on page still holding the value the request was sent with, so changing page before
    // the reply arrives changes whether rows are replaced or appended.
    private fun setListData(data:MutableList<OrderListBean.DataBeanX.DataBean>){
        if(page != 1){
            mAdapter.addData(data)
        }else{
            mAdapter.setNewInstance(data)
        }
    }

    // Reloads page 1 each time the fragment resumes, so the list reflects changes made in the
    // screens opened from it.
    override fun onResume() {
        super.onResume()
        page = 1
        getOrderData()
    }
}
