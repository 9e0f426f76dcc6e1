/*
 * Shows one order's details and offers the actions its current status allows. The order id comes
 * from the launching intent and the login token from shared preferences. Each server request goes
 * through basePresenter with a string tag, and MessageSuccess uses that tag to pick how to handle
 * the reply. A loaded order sets status, sendType and writtenCode and lays out the screen; the two
 * bottom buttons read status when clicked. Cancelling or confirming receipt reloads the detail so
 * that the status and buttons refresh.
 */
package com.lanrenia.drugstore.ui.mine.activity

import android.content.Intent
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.lanrenia.drugstore.R
import com.lanrenia.drugstore.common.BaseActivity
import com.lanrenia.drugstore.common.DataBean
import com.lanrenia.drugstore.dialog.WrittenCodeDialog
import com.lanrenia.drugstore.https.CommonMessageView
import com.lanrenia.drugstore.https.GetDataFromServer
import com.lanrenia.drugstore.ui.mine.adapter.DetailGoodsAdapter
import com.lanrenia.drugstore.ui.mine.bean.OrderDetailBean
import com.lanrenia.drugstore.utils.SharedPreferencesUtil
import com.lanrenia.drugstore.utils.ToastUtil

import kotlinx.android.synthetic.main.activity_order_detail.*

class OrderDetailActivity : BaseActivity(), CommonMessageView {

    // Order id sent in every request; it stays 0 if the intent has no "id" extra.
    var id=0
    // Stays 0 until the first detail reply arrives, and 0 matches no branch in either click
    // handler, so early clicks do nothing.
    var status=0
    // Copied from the loaded order and passed on to UnpaidOrderActivity.
    var sendType=0
    // Set in initView before any request is made, because each service call sends it.
    lateinit var token:String
    // Its list is replaced with the order's goods on every detail load.
    var mAdapter= DetailGoodsAdapter()
    // Empty until the detail loads; the status 11 button shows it in WrittenCodeDialog.
    var writtenCode=""

    override fun intiLayout(): Int {
        return R.layout.activity_order_detail
    }

    override fun initView() {
        // With no extra the id is 0, and that 0 is still sent to the server.
        id=intent.getIntExtra("id",0)
        // Makes this activity the receiver of request results, which arrive in MessageSuccess
        // under the tag given to getData.
        basePresenter.setMessageView(this,this)
        // The cast needs the stored value to be a String; the default "" covers a missing key.
        token= SharedPreferencesUtil[this, DataBean.Authori,""] as String
        recyclerView.layoutManager=LinearLayoutManager(this)
        recyclerView.adapter=mAdapter
        tvLeft.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                // Status 10 asks to cancel the order, status 20 opens the refund screen, and
                // statuses 40 and 60 both open the invoice screen. Every other status ignores the click.
                when(status){
                    10->{
                        // The cancel request is sent only when the user confirms.
                        XPopup.Builder(this@OrderDetailActivity).asConfirm("提示", "确定取消订单？") {
                            getOrderCancel()
                        }.show()
                    }
                    20->{
                        startActivity(Intent(this@OrderDetailActivity,RefundActivity::class.java)
                            .putExtra("id",id))
                    }
                    40->{
                        startActivity(Intent(this@OrderDetailActivity,InvoiceActivity::class.java)
                            .putExtra("id",id))
                    }
                    60->{
                        startActivity(Intent(this@OrderDetailActivity,InvoiceActivity::class.java)
                            .putExtra("id",id))
                    }
                }
            }
        })
        tvRight.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                when(status){
                    // An unpaid order is paid from the unpaid order screen, as the order list opens it.
                    10->{
                        startActivity(Intent(this@OrderDetailActivity,UnpaidOrderActivity::class.java)
                            .putExtra("id",id).putExtra("sendType",sendType))
                    }
                    11->{
                        // Shows the code saved from the last detail reply.
                        WrittenCodeDialog.show(this@OrderDetailActivity,writtenCode)
                    }
                    30->{
                        // Receipt is confirmed only through the dialog's confirm callback.
                        XPopup.Builder(this@OrderDetailActivity)
                            .asConfirm("提示", "确认收货?",
                                object : OnConfirmListener {
                                    override fun onConfirm() {
                                        getOrderFinish()
                                    }
                                }).show()
                    }
                    40->{
                        startActivity(Intent(this@OrderDetailActivity,EvaluateActivity::class.java)
                            .putExtra("id",id))
                    }
                    60->{
                        startActivity(Intent(this@OrderDetailActivity,EvaluateListActivity::class.java)
                            .putExtra("id",id))
                    }
                }

            }
        })
    }

    private fun getOrderFinish(){
        var map= mutableMapOf<String,Any>()
        map["id"]=id
        var call=GetDataFromServer.getInstance(this).service.getOrderFinish(map,token)
        // The "finish" tag must match the branch in MessageSuccess that shows the toast and
        // reloads.
        basePresenter.getData("finish",call)
    }

    private fun getOrderCancel(){
        var map= mutableMapOf<String,Any>()
        map["id"]=id
        // Sent under the "orderCancel" tag, so a success reloads the detail.
        basePresenter.getData("orderCancel",GetDataFromServer.getInstance(this).service.getOrderCancel(map,token))
    }

    override fun initData() {
        // Needs id and token, which initView sets.
        getOrderDetail()
    }

    private fun getOrderDetail(){
        var map= mutableMapOf<String,Any>()
        map["id"]=id
        var call=GetDataFromServer.getInstance(this).service.getOrderDetail(map,token)
        basePresenter.getData("detail",call)
    }

    override fun MessageSuccess(type: String, objects: JSONObject) {
        when(type){
            "detail"->{
                // Parses the reply again from its JSON text into the typed bean.
                var bean=JSON.parseObject(objects.toString(),OrderDetailBean::class.java)
                // Saved before the layout is built, so the status 11 button has the code ready.
                writtenCode=bean.data.order.hexiaoma
                setDetailData(bean.data.order)
            }
            "orderCancel"->{
                ToastUtil.toastShort(this,"订单取消成功")
                // Reloads the order so the screen shows its new status and buttons.
                getOrderDetail()
            }
            "finish"->{
                ToastUtil.toastShort(this,"确认收货")
                getOrderDetail()
            }
        }
    }

    private fun setDetailData(order: OrderDetailBean.DataBean.OrderBean){
        // Replaces the whole goods list rather than adding to it.
        mAdapter.setNewInstance(order.goods)
        tvOrderType.text=order.customer_status_text
        // The click handlers branch on these saved values rather than on the views.
        status=order.customer_status
        sendType=order.send_type
        // Branches only set views they change. A status outside these values leaves the icon, the
        // buttons and their visibility as they were.
        when(order.customer_status){
            //待付款
            10->{
                tvOrderType.setCompoundDrawablesWithIntrinsicBounds(null,ContextCompat.getDrawable(this,R.drawable.icon_order_unpaid),null,null)
                llPayType.visibility=View.GONE
                llBottom.visibility=View.VISIBLE
                tvLeft.text="取消订单"
                tvRight.text="立即支付"
            }
            //待核销
            11->{
                tvOrderType.setCompoundDrawablesWithIntrinsicBounds(null,ContextCompat.getDrawable(this,R.drawable.icon_order_written),null,null)
                llPayType.visibility=View.VISIBLE
                llBottom.visibility=View.VISIBLE
                tvLeft.visibility=View.GONE
                tvRight.text="查看核销码"
            }
            // The bottom bar's visibility is left alone here; only the right button is hidden.
            20->{
                tvOrderType.setCompoundDrawablesWithIntrinsicBounds(null,ContextCompat.getDrawable(this,R.drawable.icon_order_freight),null,null)
                llPayType.visibility=View.VISIBLE
                tvRight.visibility=View.GONE
                tvLeft.text="申请退款"
            }
            //待收货
            30->{
                tvOrderType.setCompoundDrawablesWithIntrinsicBounds(null,ContextCompat.getDrawable(this,R.drawable.icon_order_received),null,null)
                llPayType.visibility=View.VISIBLE
                tvLeft.visibility=View.GONE
                tvRight.text="确认收货"
            }
            //待评价
            40->{
                tvOrderType.setCompoundDrawablesWithIntrinsicBounds(null,ContextCompat.getDrawable(this,R.drawable.icon_order_finish),null,null)
                llPayType.visibility=View.VISIBLE
                tvLeft.visibility=View.GONE
                tvRight.text="去评价"
            }
            //已完成
            60->{
                tvOrderType.setCompoundDrawablesWithIntrinsicBounds(null,ContextCompat.getDrawable(this,R.drawable.icon_order_evaluated),null,null)
                llPayType.visibility=View.VISIBLE
                tvLeft.text="开发票"
                tvRight.text="查看评价"
            }
            //已关闭
            0->{
                tvOrderType.setCompoundDrawablesWithIntrinsicBounds(null,ContextCompat.getDrawable(this,R.drawable.icon_order_cancel),null,null)
                llPayType.visibility=View.GONE
                llBottom.visibility=View.GONE
            }

        }
        tvOrderTime.text=order.creattime_text
        // Any send_type other than 20 shows the store's name and address. Send type 20 shows the
        // recipient and a full postal address.
        if (order.send_type!=20){
            clAddress.setBackgroundResource(R.drawable.icon_order_address)
            ivAddress.setImageResource(R.drawable.icon_address_store)
            tvName.text=order.address.store_name
            tvAddress.text=order.address.store_address
        }else{
            clAddress.setBackgroundResource(R.drawable.all_square_ffffff_round_15_btn)
            ivAddress.setImageResource(R.drawable.icon_order_location)
            // A name "A" and phone "123" show as "A    123".
            tvName.text=order.address.name+"    "+order.address.phone
            // The parts are joined with no separators between them.
            tvAddress.text=order.address.province+order.address.city+order.address.region+order.address.detail
        }
        // Only 1 and 0 are handled, so any other value leaves tvCoupon unchanged.
        when(order.is_coupon){
            //已使用
            1->{
                // A coupon_money of 5 shows as "-5".
                tvCoupon.text="-"+order.coupon_money
            }
            //未使用
            0->{
                tvCoupon.text="无"
            }
        }
        tvPrice.text=order.total_price.toString()
        // Points money is always shown with a leading minus, even when it is zero.
        tvPoints.text="-"+order.score_money
        tvPay.text=order.pay_money.toString()

        tvSend.text=order.send_type_text
        tvOrderNum.text=order.order_no
        tvTime.text=order.creattime_text
        tvStatus.text=order.customer_status_text
        tvPayType.text=order.paytype_text
        // An empty remark shows "无" instead of a blank field.
        tvRemark.text=if (order.remark.isEmpty()) "无" else order.remark

    }
}
