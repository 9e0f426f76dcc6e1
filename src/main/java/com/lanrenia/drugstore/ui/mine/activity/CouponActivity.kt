/*
 * Shows the list of coupons the user can claim and lets them claim one by tapping a child view in
 * a row. Both requests go through basePresenter with a tag, "coupon" for the list and "draw" for a
 * claim, and the results come back to MessageSuccess, which switches on that tag. A successful
 * claim triggers a fresh list request, so the list is reloaded after every claim. Both request
 * builders read the lateinit token, so initView must run before either request is made.
 */
package com.lanrenia.drugstore.ui.mine.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.lanrenia.drugstore.R
import com.lanrenia.drugstore.common.BaseActivity
import com.lanrenia.drugstore.common.DataBean
import com.lanrenia.drugstore.https.CommonMessageView
import com.lanrenia.drugstore.https.GetDataFromServer
import com.lanrenia.drugstore.ui.classify.bean.CouponBean
import com.lanrenia.drugstore.ui.home.adapter.CouponDrawAdapter
import com.lanrenia.drugstore.utils.SharedPreferencesUtil
import com.lanrenia.drugstore.utils.ToastUtil

import java.util.HashMap

class CouponActivity : BaseActivity(), CommonMessageView {
    lateinit var token:String
    var mAdapter=CouponDrawAdapter()
    override fun intiLayout(): Int {
        return R.layout.activity_coupon
    }

    override fun initView() {
        // Registers this activity as the receiver of server results, which is how MessageSuccess
        // gets called.
        basePresenter.setMessageView(this,this)
        // The stored authorization value defaults to an empty string when nothing has been saved,
        // and is passed with every request.
        token= SharedPreferencesUtil.get(this, DataBean.Authori, "") as String
        findViewById<TextView>(R.id.tv_middle_title).text="领取优惠券"
        findViewById<ImageView>(R.id.title_left_one_btn).visibility= View.VISIBLE
        findViewById<ImageView>(R.id.title_left_one_btn).setOnClickListener{
            finish()
        }
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager=LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter=mAdapter
        mAdapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // The position indexes the adapter's current data, so the claim uses the id of
                // the coupon that was tapped.
                getCouponDraw(mAdapter.getItem(position).id)
            }
        })
    }

    override fun initData() {
        getCouponData()
    }

    private fun getCouponDraw(id:Int) {

        val  params =HashMap<String,Any>()
        params.put("coupon_id",id)
        val call  = GetDataFromServer.getInstance(this).service.getCouponDraw(params,token)
        // The "draw" tag sends the reply to the draw branch of MessageSuccess.
        basePresenter.getData("draw",call)
    }
    private fun getCouponData() {
        val params =  HashMap<String,Any>()
        // Only page 1 is requested, and no later page is ever loaded here.
        params.put("page",1)
        val call  = GetDataFromServer.getInstance(context).service.getCouponList(params,token)
        basePresenter.getData("coupon",call)
    }

    override fun MessageSuccess(type: String, objects: JSONObject) {
        when (type) {
            "draw" -> {
                ToastUtil.toastShort(this,"领取成功")
                // Reloads the list after a claim, so the shown coupons match the server's state.
                getCouponData()
            }
            "coupon" -> {
                // The JSONObject is turned back into text and parsed into CouponBean, and the
                // coupon rows sit in the nested data.data list.
                val bean = JSON.parseObject(objects.toString(),CouponBean::class.java)
                // setNewInstance replaces the adapter's whole list rather than appending to it.
                mAdapter.setNewInstance(bean.data.data)
            }
        }
    }

}
