/*
 * Lists the user's coupons for one status, paged, with pull-to-refresh and load-more. newInstance
 * stores the status in the arguments; init reads it with the token and wires the adapter; initData
 * requests page one and installs the refresh handlers. Each request goes through basePresenter
 * tagged "coupon", and MessageSuccess either replaces or appends the adapter's data depending on
 * the current page.
 */
package com.lanrenia.drugstore.ui.mine.fragment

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
import com.lanrenia.drugstore.ui.mine.adapter.CouponAdapter
import com.lanrenia.drugstore.ui.mine.bean.UserCouponBean
import com.lanrenia.drugstore.utils.SharedPreferencesUtil

import kotlinx.android.synthetic.main.fragment_coupon_list.*

import java.util.HashMap

class CouponListFragment: BaseFragment(),CommonMessageView {
    /**
     * Holds the status sent to the server, read from the arguments in init.
     */
    var type = 0
    lateinit var token:String
    /**
     * One-based page number; refresh resets it to 1 and load-more advances it.
     */
    var page = 1
    var mAdapter = CouponAdapter()
    companion object {
        @JvmStatic
        fun newInstance(type: Int): CouponListFragment {
            val fragment = CouponListFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }
    override fun setView(): Int {
        return R.layout.fragment_coupon_list
    }

    override fun init(view: View) {
        // The double-bang throws if the fragment was created without arguments, so newInstance is
        // the expected way to build it.
        type = arguments!!.getInt("type")
        basePresenter.setMessageView(activity, this)
        // Falls back to an empty token when none is stored.
        token = SharedPreferencesUtil.get(activity, DataBean.Authori, "") as String
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = mAdapter
        mAdapter.setOnItemChildClickListener { _, view, i ->
            when(view.id){
                R.id.tvScope->{
                    // Only scope texts longer than 13 characters open the confirm popup with the
                    // full text.
                    if(mAdapter.getItem(i).shiyong.length>13){
                        XPopup.Builder(requireActivity())
                            .asConfirm(
                                "",
                                mAdapter.getItem(i).shiyong
                            ) {
                            }
                            .show()
                    }
                }
            }
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        getCouponData()
        refreshLayout.setOnRefreshListener {
            page = 1
            getCouponData()
            // The spinner stops after 500 ms whether or not the response has arrived.
            refreshLayout.finishRefresh(500)
        }
        refreshLayout.setOnLoadMoreListener {
            // page advances before the request, so the request asks for the next page.
            page++
            getCouponData()
            refreshLayout.finishLoadMore(500)
        }
    }

    private fun getCouponData() {
        val map = HashMap<String,Any>()
        map.put("page",page)
        map.put("status",type)

        val couponMine = GetDataFromServer.getInstance(activity).service.getCouponMine(map, token)
        basePresenter.getData("coupon", couponMine)
    }

    /**
     * The type parameter here is the request tag and hides the status field of the same name.
     */
    override fun MessageSuccess(type: String, objects: JSONObject) {
        when(type){
            "coupon"->{
                val couponBean = JSON.parseObject(objects.toString(), UserCouponBean::class.java)
                // page is read when the response arrives: page 1 replaces the list, and any later
                // page, for example 3 after two load-mores, is appended.
                if (page != 1) {
                    mAdapter.addData(couponBean.data.data!!)
                } else{
                    mAdapter.setNewInstance(couponBean.data.data)
                }
            }
        }
    }
}
