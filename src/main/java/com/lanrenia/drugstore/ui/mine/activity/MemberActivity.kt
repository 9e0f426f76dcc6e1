/*
 * Shows the membership centre: it loads the member's VIP plans and benefits, lets them pick a plan
 * and a payment method, and sends a pay request. The token is read in initView and used by both
 * requests, so it must be set before either request is made. Each request is tagged with a string
 * ("list" or "pay") when passed to basePresenter.getData, and MessageSuccess uses that tag to
 * route the response. The list response fills the horizontal plan list, the two-column benefit
 * grid and the expiry text. A plan tap stores its id, and the payment rows set payType; tvPay
 * sends both.
 */
package com.lanrenia.drugstore.ui.mine.activity

import android.content.Intent

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.lanrenia.drugstore.R
import com.lanrenia.drugstore.common.BaseActivity
import com.lanrenia.drugstore.common.DataBean
import com.lanrenia.drugstore.https.CommonMessageView
import com.lanrenia.drugstore.https.GetDataFromServer
import com.lanrenia.drugstore.ui.mine.adapter.MemberVipAdapter
import com.lanrenia.drugstore.ui.mine.adapter.VipInfoAdapter
import com.lanrenia.drugstore.ui.mine.bean.VipListBean
import com.lanrenia.drugstore.utils.SharedPreferencesUtil

import kotlinx.android.synthetic.main.activity_member.*

//会员中心
class MemberActivity : BaseActivity(),CommonMessageView {

    lateinit var token:String
    var vipAdapter:MemberVipAdapter = MemberVipAdapter()
    var infoAdapter:VipInfoAdapter = VipInfoAdapter()
    // Holds the tapped plan's id as text; only the plan list click handler sets it, and getVipPay
    // sends it as vipset_id.
    var id:String = ""
    // Set to "2" by tvWxPay and "1" by tvZfbPay, along with the matching radio icons; sent as paytype.
    var payType = "2"
    override fun initView() {
        basePresenter.setMessageView(this, this)
        token = SharedPreferencesUtil.get(this,DataBean.Authori,"") as String
        tvBack.setOnClickListener {
            finish()
        }
        tvRecord.setOnClickListener {
            startActivity(Intent(this,MemberRecordActivity::class.java))
        }
        tvWxPay.setOnClickListener {
            payType = "2"
            ivWx.setImageResource(R.drawable.icon_select)
            ivZfb.setImageResource(R.drawable.icon_unselect)
        }
        tvZfbPay.setOnClickListener {
            payType = "1"
            ivWx.setImageResource(R.drawable.icon_unselect)
            ivZfb.setImageResource(R.drawable.icon_select)
        }
        tvPay.setOnClickListener {
            getVipPay()
        }
        recyclerView.layoutManager = LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false)
        recyclerView.adapter = vipAdapter
        // Highlights the tapped plan and copies its price, title and id into the pay label and id,
        // so the next pay request targets that plan.
        vipAdapter.setOnItemClickListener { adapter, view, position ->
            vipAdapter.setSelect(position)
            // For example, a plan with prices 99 and title 年卡 shows "支付￥99开通年卡".
            tvPayMoney.text = "支付￥" + vipAdapter.getItem(position).prices+"开通" + vipAdapter.getItem(position).title
            id = vipAdapter.getItem(position).id.toString()
        }
        rvInfo.layoutManager = GridLayoutManager(this,2)
        rvInfo.adapter = infoAdapter

    }
    //VIP支付
    private fun getVipPay() {
        var maps = HashMap<String, Any>()
        maps["vipset_id"] = id
        maps["paytype"] = payType
        // The "pay" tag routes the response to the matching branch of MessageSuccess.
        basePresenter.getData("pay", GetDataFromServer.getInstance(this).service!!.getVipPay(
            maps, token
        ))
    }

    override fun initData() {
        getVipList()

    }
    //获取VIP数据
    private fun getVipList() {
        basePresenter.getData("list", GetDataFromServer.getInstance(this).service!!.getVipList(
            token
        ))
    }

    override fun MessageSuccess(type: String, objects: JSONObject) {
        when(type){
            "list" ->{
                var bean:VipListBean = JSON.parseObject(objects.toString(),VipListBean::class.java)
                // Only an exact match on "未开通" is shown alone; any other value is treated as an
                // expiry and gets the "会员有效期至：" prefix.
                if(bean.data.vip_expire_time_text == "未开通"){
                    tvEndTime.text = bean.data.vip_expire_time_text
                }else{
                    tvEndTime.text = "会员有效期至："+bean.data.vip_expire_time_text
                }
                setVipData(bean.data.listdata)
                setInfoData(bean.data.vip_quanyi)
            }
            "pay" ->{
                var bean:VipListBean = JSON.parseObject(objects.toString(),VipListBean::class.java)

            }
        }
    }
    //会员权益
    private fun setInfoData(vipQuanyi: List<VipListBean.DataBean.VipQuanyiBean>) {
        // setNewInstance replaces the whole grid content; toMutableList hands the adapter a new
        // mutable copy of the parsed list.
        infoAdapter.setNewInstance(vipQuanyi.toMutableList())
    }
    //会员开通
    private fun setVipData(listdata: List<VipListBean.DataBean.ListdataBean>) {
        // Replaces all plans at once, so the previously selected position is not carried over by
        // this call.
        vipAdapter.setNewInstance(listdata.toMutableList())
    }

    override fun intiLayout(): Int {
        return R.layout.activity_member
    }
}
