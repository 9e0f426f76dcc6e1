/*
 * Shows one refund request in detail and lets the user withdraw it while it is still pending.
 * initView reads the refund id from the intent and the auth token from shared preferences,
 * registers this screen with the presenter, and wires the back and cancel buttons. The detail and
 * cancel requests both rely on that id and token. Both go through basePresenter.getData with a
 * type tag, and MessageSuccess branches on that tag. A "detail" reply fills the goods list and
 * labels, and a "cancel" reply shows a toast and closes the screen.
 */
package com.lanrenia.drugstore.ui.mine.activity

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.lxj.xpopup.XPopup
import com.lanrenia.drugstore.R
import com.lanrenia.drugstore.common.BaseActivity
import com.lanrenia.drugstore.common.DataBean
import com.lanrenia.drugstore.https.CommonMessageView
import com.lanrenia.drugstore.https.GetDataFromServer
import com.lanrenia.drugstore.ui.mine.adapter.RefundGoodsAdapter
import com.lanrenia.drugstore.ui.mine.bean.ReturnDetailBean
import com.lanrenia.drugstore.utils.SharedPreferencesUtil
import com.lanrenia.drugstore.utils.ToastUtil

import java.util.HashMap

import kotlinx.android.synthetic.main.activity_refund_detail.*

import retrofit2.Call

class RefundDetailActivity : BaseActivity(),CommonMessageView {

    lateinit var token: String
    var id = 0
    var mAdapter = RefundGoodsAdapter()
    override fun intiLayout(): Int {
        return R.layout.activity_refund_detail
    }

    override fun initView() {
        // A missing extra yields 0, which is still sent to the server as the refund id.
        id = intent.getIntExtra("id",0)
        basePresenter.setMessageView(this,this)
        // The stored value is cast to String; when nothing is stored, the default is the empty
        // string.
        token = SharedPreferencesUtil.get(this, DataBean.Authori, "") as String

        tvBack.setOnClickListener {
            finish()
        }


        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mAdapter

        tvCancel.setOnClickListener {
            // getCancel runs only when the user confirms the dialog, and it uses the id read in
            // initView.
            XPopup.Builder(this).asConfirm("提示", "确定撤销退款申请？"
            ) {
                getCancel(id)
            }.show()
        }
    }

    override fun initData() {
        getDetailData()
    }


    private fun getDetailData(){
        val map = HashMap<String, Any?>()
        map["refundid"] = id
        val call: Call<JSONObject> = GetDataFromServer.getInstance(this).service.getReturnDetail(map,token)
        // The "detail" tag routes the response to the matching branch of MessageSuccess.
        basePresenter.getData("detail",call)
    }

    private fun getCancel(id:Int){
        val map = HashMap<String, Any?>()
        map["refundid"] = id
        val call: Call<JSONObject> = GetDataFromServer.getInstance(this).service.getReturnCancel(map,token)
        basePresenter.getData("cancel",call)
    }



    /**
     * Replies with any tag other than "detail" or "cancel" are ignored.
     */
    override fun MessageSuccess(type: String, objects: JSONObject) {
        when(type){
            "detail" ->{
                val detailBean = JSON.parseObject(objects.toString(),ReturnDetailBean::class.java)
                setDetailData(detailBean.data)
            }
            "cancel" ->{
                ToastUtil.toastShort(this,"撤销成功")
                finish()
            }
        }
    }

    private fun setDetailData(data:ReturnDetailBean.DataBean) {
        mAdapter.setNewInstance(data.order.goods)
        tvType.text = data.check_status_text
        tvDate.text = data.order.creattime_text
        tvPrice.text = data.order.total_price.toString()
        // Points and coupon amounts are shown as deductions by prefixing a minus sign to the raw
        // value.
        tvPoints.text = "-"+data.order.score_money
        tvCoupon.text = "-"+data.order.coupon_money
        tvPay.text = data.order.pay_money.toString()
        tvMoney.text ="￥"+data.order.pay_money
        tvOrderNum.text = data.order.order_no
        tvTime.text = data.createtime_text
        tvReason.text = data.refund_reason
        tvTurn.text = data.bohui_reason

         // The status decides which sections are visible. 50 (pending) shows the cancel bar, 51
         // (refunded) hides both sections, and 52 (rejected) shows the rejection reason row. Any
         // other value leaves the layout's default visibility.
         when(data.order.customer_status){
            50 ->{//申请退款
                llTurn.visibility = View.GONE
                llBottom.visibility = View.VISIBLE
            }

            51 ->{//退款成功
                llTurn.visibility = View.GONE
                llBottom.visibility = View.GONE
            }

            52 ->{//退款失败
                llTurn.visibility = View.VISIBLE
                llBottom.visibility = View.GONE
            }
        }

    }


}
