/*
 * Shows an unpaid order and lets the user apply a coupon or cancel the order. On startup it
 * requests the order detail and the usable coupons. The detail response fills the goods list,
 * address block and summary rows, then asks for the payable price. Picking a coupon asks for the
 * price again. Each request goes through basePresenter.getData with a string tag, and
 * MessageSuccess branches on that tag. The fields id, sendType, addressId, coupon and couponId
 * carry state between these calls.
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
import com.lanrenia.drugstore.dialog.OrderCouponDialog
import com.lanrenia.drugstore.https.CommonMessageView
import com.lanrenia.drugstore.https.GetDataFromServer
import com.lanrenia.drugstore.ui.classify.bean.OrderCouponBean
import com.lanrenia.drugstore.ui.classify.bean.PriceBean
import com.lanrenia.drugstore.ui.mine.adapter.DetailGoodsAdapter
import com.lanrenia.drugstore.ui.mine.bean.OrderDetailBean
import com.lanrenia.drugstore.utils.SharedPreferencesUtil
import com.lanrenia.drugstore.utils.ToastUtil

import kotlinx.android.synthetic.main.activity_order_detail.*

class UnpaidOrderActivity : BaseActivity(), CommonMessageView {

    var mAdapter = DetailGoodsAdapter()
    var id = 0
    lateinit var token: String
    var status = 0
    var payType = 2
    var sendType = 0
    // Sent as is_coupon in the price request. It starts at 0 and becomes 1 once a coupon is picked
    // from the dialog.
    var coupon = 0
    // Holds the picked coupon's id as text. It stays "" until a coupon is chosen.
    var couponId = ""
    // Filled only by the detail response for send_type 20. Otherwise it stays "" in the price
    // request.
    var addressId = ""
    // Assigned only when the coupon response holds at least one coupon. The tvCoupon click handler
    // checks isInitialized so it does not read this before assignment.
    lateinit var couponbean: OrderCouponBean

    override fun intiLayout(): Int {
        return R.layout.activity_order_detail
    }

    override fun initView() {
        // Falls back to 0 when the launching intent has no "id" extra. Every request below then
        // sends 0.
        id = intent.getIntExtra("id", 0)
        sendType = intent.getIntExtra("sendType", 0)
        // Registers this activity as the receiver of presenter results, so responses arrive in
        // MessageSuccess.
        basePresenter.setMessageView(this, this)
        // Every request passes this token along with its parameters.
        token = SharedPreferencesUtil.get(this, DataBean.Authori, "") as String

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mAdapter

        tvLeft.setOnClickListener {
            XPopup.Builder(this).asConfirm(
                "提示", "确定取消订单？"
            ) {
                getOrderCancel()
            }.show()
        }
        tvRight.setOnClickListener { }
        tvCoupon.setOnClickListener {
            // 没有可用优惠券时不弹出选择框
            if (!::couponbean.isInitialized) return@setOnClickListener
            OrderCouponDialog.show(
                this,
                couponbean.data,
                object : OrderCouponDialog.CouponListener {
                    // coupons is the chosen coupon's id and coupon_price is its amount. For
                    // example, a price of 5 shows "-5". The price is then fetched again with
                    // is_coupon 1.
                    override fun coupon(coupons: Int, coupon_price: String) {
                        couponId = coupons.toString()
                        coupon = 1
                        tvCoupon.text = "-$coupon_price"
                        getPayPrice()
                        // The dialog is closed only after the state is updated and the price
                        // request has started.
                        OrderCouponDialog.diss()
                    }
                })
        }
    }

    private fun getOrderCancel() {
        val data = mutableMapOf<String, Any>()
        // Only the order id is sent. Success is handled in the "orderCancel" branch, which closes
        // the screen.
        data["id"] = id
        basePresenter.getData(
            "orderCancel",
            GetDataFromServer.getInstance(this).service.getOrderCancel(data, token)
        )
    }

    override fun initData() {
        // Both requests start here and their responses can come back in either order. The price
        // request waits for the detail response.
        getOrderDetail()
        getOrderCoupon()
    }

    private fun getPayPrice() {
        val map = mutableMapOf<String, Any>()
        map["id"] = id
        map["send_type"] = sendType
        map["adress_id"] = addressId
        // Every price request sends is_score as 1. The response's max_score_price is shown as the
        // points deduction.
        map["is_score"] = 1
        map["is_coupon"] = coupon
        map["coupon_id"] = couponId
        basePresenter.getData(
            "price",
            GetDataFromServer.getInstance(this).service.getPayPrice(map, token)
        )
    }

    /**
     * 获取可用优惠券
     */
    private fun getOrderCoupon() {
        val hashMap: MutableMap<String, Any> = HashMap()
        // This endpoint takes the order id under "order_id", while the other requests use "id".
        hashMap["order_id"] = id
        basePresenter.getData(
            "coupon",
            GetDataFromServer.getInstance(this).service.getOrderCoupon(hashMap, token)
        )
    }

    private fun getOrderDetail() {
        val data = mutableMapOf<String, Any>()
        data["id"] = id
        basePresenter.getData(
            "orderDetail",
            GetDataFromServer.getInstance(this).service.getOrderDetail(data, token)
        )
    }

    override fun MessageSuccess(type: String, objects: JSONObject) {
        when (type) {
            "coupon" -> {
                // The response object is turned back into text and parsed into the bean type for
                // this tag.
                val bean = JSON.parseObject(objects.toString(), OrderCouponBean::class.java)
                val coupons = bean.data
                // A null or empty list leaves couponbean unset. For example, three coupons show
                // "3张可用", while none shows "无可用优惠券".
                if (coupons != null && coupons.size != 0) {
                    couponbean = bean
                    tvCoupon.text = bean.data.size.toString() + "张可用"
                } else {
                    tvCoupon.text = "无可用优惠券"
                }
            }
            "price" -> {
                val priceBean = JSON.parseObject(objects.toString(), PriceBean::class.java)
                // Only data from the price response is used. Other fields of PriceBean are
                // ignored.
                setPriceData(priceBean.data)

            }
            "orderDetail" -> {
                val orderDetailBean =
                    JSON.parseObject(objects.toString(), OrderDetailBean::class.java)
                val data = orderDetailBean.data
                // Only send_type 20 (delivery) sends the order's address_id to the price request.
                // For pickup (10) addressId stays "".
                if (data.order.send_type == 20) {
                    addressId = orderDetailBean.data.order.address.address_id.toString()
                }
                val order = data.order
                setDetailData(order)
                // Runs only after the detail response so that addressId is already filled in.
                // Asking for the price earlier would send an empty address for send_type 20
                // orders.
                getPayPrice()
            }
            "orderCancel" -> {
                // A short message is shown, then the screen closes.
                ToastUtil.toastShort(this, "订单取消成功")
                finish()
            }
        }
    }

    private fun setPriceData(data: PriceBean.DataBean) {
        // The points deduction is shown with a leading minus. For example, 2.50 appears as
        // "-2.50".
        tvPoints.text = "-" + data.max_score_price
        // The payable amount is shown exactly as the server returned it.
        tvPay.text = data.order_pay_money
    }

    private fun setDetailData(order: OrderDetailBean.DataBean.OrderBean) {
        // Replaces the adapter's whole list with this order's goods.
        mAdapter.setNewInstance(order.goods)
        // 标题栏
        tvOrderType.text = order.customer_status_text
        tvOrderType.setCompoundDrawablesWithIntrinsicBounds(
            null,
            getDrawable(R.drawable.icon_order_unpaid), null, null
        )
        // The payment-method row is hidden on this screen.
        llPayType.visibility = View.GONE
        tvOrderTime.text = order.creattime_text
        // 配送方式为 20 时显示收货地址，否则显示门店地址
        if (order.send_type != 20) {
            clAddress.setBackgroundResource(R.drawable.icon_order_address)
            ivAddress.setImageResource(R.drawable.icon_address_store)
            tvName.text = order.address.store_name
            tvAddress.text = order.address.store_address
        } else {
            clAddress.setBackgroundResource(R.drawable.all_square_ffffff_round_15_btn)
            ivAddress.setImageResource(R.drawable.icon_order_location)
            tvName.text = order.address.name + "    " + order.address.phone
            tvAddress.text =
                order.address.province + order.address.city + order.address.region + order.address.detail
        }
        // 如果已使用优惠券
        if (order.is_coupon == 0) tvCoupon.text = "无" else if (order.is_coupon == 1) tvCoupon.text =
            "-${order.coupon_money}"
        tvPrice.text = order.total_price.toString() // 商品合计
        tvSend.text = order.send_type_text // 配送方式
        tvOrderNum.text = order.order_no // 订单编号
        tvTime.text = order.creattime_text // 下单时间
        tvStatus.text = order.customer_status_text // 支付/订单状态
        tvPayType.text = order.paytype_text // 支付方式
        // An empty remark is shown as "无" rather than left blank.
        if (order.remark.isEmpty()) tvRemark.text = "无" else tvRemark.text = order.remark // 订单备注
    }
}
