/*
 * Runs the order-confirmation screen for one item bought directly or for a set of cart entries,
 * chosen by the "type" intent extra. initView reads the extras and wires the clicks, then initData
 * fires five requests through basePresenter, each tagged with a string that MessageSuccess
 * switches on to fill views and the lateinit beans. Delivery mode, coupon and address sit in
 * fields that getPayPrice and both submit methods read each time they build params. So every
 * change to delivery mode or coupon is followed by getPayPrice, and setAddress checks whether its
 * bean has arrived yet.
 */
package com.lanrenia.drugstore.ui.classify.activity

import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.lanrenia.drugstore.R
import com.lanrenia.drugstore.common.BaseActivity
import com.lanrenia.drugstore.common.DataBean
import com.lanrenia.drugstore.https.CommonMessageView
import com.lanrenia.drugstore.https.GetDataFromServer
import com.lanrenia.drugstore.ui.classify.adapter.ConfirmOrderAdapter
import com.lanrenia.drugstore.ui.classify.bean.CartOrderBean
import com.lanrenia.drugstore.ui.classify.bean.OrderCouponBean
import com.lanrenia.drugstore.ui.classify.bean.PriceBean
import com.lanrenia.drugstore.ui.classify.bean.StoreInfoBean
import com.lanrenia.drugstore.ui.mine.activity.AddressActivity
import com.lanrenia.drugstore.ui.mine.bean.AddressListBean
import com.lanrenia.drugstore.utils.SharedPreferencesUtil
import com.lanrenia.drugstore.utils.ToastUtil
import com.lanrenia.drugstore.dialog.OrderCouponDialog

import java.util.HashMap

import kotlinx.android.synthetic.main.activity_confirm_order.*

/**
 *
 * 确认订单页面
 */
class ConfirmOrderActivity : BaseActivity(), CommonMessageView {
    // Sent as cart_ids only when type is 2; stays empty for a direct purchase.
    private var cartId = ""
    var id = 0
    var mAdapter = ConfirmOrderAdapter()
    var type = 0 //1-商品订单 2-购物车订单
    var sendType = 20//配送方式 10-到店自提 20-到家配送
    // Sent as is_coupon; only the coupon dialog callback changes it, to 1.
    var coupon = 0 //是否使用优惠券
    var payType = 2//1-支付宝 2-微信
    var couponId = "" //优惠券ID
    var addressId = ""
    var number = "" //购买数量
    var skuId = ""
    // Every request method passes it, so it must be read before initData sends anything.
    lateinit var token: String
    override fun intiLayout(): Int {
        return R.layout.activity_confirm_order
    }

    override fun initView() {
        // Registers this activity as the receiver of MessageSuccess for every tagged request
        // below.
        basePresenter.setMessageView(this, this)
        token = SharedPreferencesUtil.get(this, DataBean.Authori, "") as String
        // With no extra, type is 0: no params are filled, getConfirmOrder sends nothing and submit
        // does nothing.
        type = intent.getIntExtra("type", 0)
        when (type) {
            1 -> {
                id = intent.getIntExtra("goods_id", 0)
                // The string template turns a missing extra into the text "null", not an empty
                // string.
                number = "${intent.getStringExtra("number")}"
               skuId = "${intent.getStringExtra("skuId")}"
            }
            2 -> {
                cartId = "${intent.getStringExtra("cartId")}"
            }
        }
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mAdapter
        tvBack.setOnClickListener {
            finish()
        }
        // Selecting delivery reloads the default address through setAddress, replacing one chosen
        // in AddressActivity. It then re-prices, since send_type changed.
        clErrand.setOnClickListener {
            sendType = 20
            ivErrand.visibility = View.VISIBLE
            ivStore.visibility = View.GONE
            clAddress.setBackgroundResource(R.drawable.all_square_ffffff_round_15_btn)
            ivAddress.setImageResource(R.drawable.icon_order_location)
            tvDistribution.text = "跑腿配送"
            setAddress()
            getPayPrice()
        }
        // Pickup shows the store, but setAddress's case 10 leaves addressId alone, so the last
        // delivery address is still sent as adress_id.
        clStore.setOnClickListener {
            sendType = 10
            ivErrand.visibility = View.GONE
            ivStore.visibility = View.VISIBLE
            clAddress.setBackgroundResource(R.drawable.icon_order_address)
            ivAddress.setImageResource(R.drawable.icon_address_store)
            tvDistribution.text = "店内自提"
            setAddress()
            getPayPrice()

        }

        // Only in delivery mode; request code 10001 is the one onActivityResult matches.
        clAddress.setOnClickListener {
            if (sendType == 20) {
                val intent = Intent(this, AddressActivity::class.java)
                intent.putExtra("type", 2)
                startActivityForResult(intent, 10001)
            }
        }
        tvCoupon.setOnClickListener {
            // couponbean is assigned only when the coupon list is non-empty; with no coupons the
            // tap does nothing.
            if (!::couponbean.isInitialized) return@setOnClickListener
            OrderCouponDialog.show(this,couponbean.data, object : OrderCouponDialog.CouponListener{
                override fun coupon(id: Int,price: String) {
                    // The coupon id reported by the dialog is what gets sent as coupon_id.
                    couponId = id.toString()
                    coupon = 1
                    tvCoupon.text = "-${price}"
                    getPayPrice()
                    OrderCouponDialog.diss()
                }
            })
        }
        //选择微信支付
        tvWxPay.setOnClickListener {
            payType = 2
            ivWx.setImageResource(R.drawable.icon_select)
            ivZfb.setImageResource(R.drawable.icon_unselect)
        }
        //选择支付宝支付
        tvZfbPay.setOnClickListener {
            payType = 1
            ivWx.setImageResource(R.drawable.icon_unselect)
            ivZfb.setImageResource(R.drawable.icon_select)
        }
        // type picks the endpoint; both send the current fields as they stand at tap time.
        tvSubmit.setOnClickListener {
            when (type) {
                1 -> {
                    getGoodsPay()
                }
                2 -> {
                    getCartPay()
                }
            }
        }
    }

    override fun initData() {
        getConfirmOrder() //订单详情
        // Sent before the address reply, so the first price request carries an empty adress_id.
        getPayPrice()//订单金额
        getUserAddress()//用户地址
        getStoreAddress()//门店地址
        getOrderCoupon()
    }

    /**
     * 购物车结算
     */
    private fun getCartPay() {
        val params = HashMap<String, Any>()
        params["cart_ids"] = cartId
        params["send_type"] = sendType
        params["adress_id"] = addressId
        // is_score is always 1 here, the same as in getGoodsPay and getPayPrice.
        params["is_score"] = 1
        params["is_coupon"] = coupon
        params["coupon_id"] = couponId
        params["remark"] = tvRemark.text.toString()
        params["paytype"] = payType
        val service = GetDataFromServer.getInstance(this).service
        val call = service.getCartPay(params, token)
        // The "cartPay" tag shares its success handler with "goodsPay".
        basePresenter.getData("cartPay", call)
    }

    /**
     * 立即购买
     */
    private fun getGoodsPay() {
        val params = HashMap<String, Any>()
        params["goods_id"] = id
        params["goods_num"] = number
        params["goods_sku_id"] = skuId
        params["send_type"] = sendType
        params["adress_id"] = addressId
        params["is_score"] = 1
        params["is_coupon"] = coupon
        params["coupon_id"] = couponId
        params["remark"] = tvRemark.text.toString()
        params["paytype"] = payType
        val service = GetDataFromServer.getInstance(this).service
        val call = service.getGoodsPay(params, token)
        basePresenter.getData("goodsPay", call)
    }

    /**
     * 订单可用优惠券
     */
    private fun getOrderCoupon(){
        val params = HashMap<String, Any>()
        when (type) {
            1 -> {
                params["goods_id"] = id
                params["goods_num"] = number
                params["goods_sku_id"] = skuId
            }
            2 -> {
                params["cart_ids"] = cartId
            }
        }

        val service = GetDataFromServer.getInstance(this).service
        val call = service.getOrderCoupon(params,token)
        basePresenter.getData("coupon", call)
    }

    /**
     * 门店地址
     */
    private fun getStoreAddress() {
        val service = GetDataFromServer.getInstance(this).service
        val call = service.getStore(token)
        basePresenter.getData("storeAddress", call)
    }

    /**
     * 用户默认地址
     */
    private fun getUserAddress() {
        val service = GetDataFromServer.getInstance(this).service
        val call = service.getAddressList(token)
        basePresenter.getData("userAddress", call)
    }

    /**
     * 商品价格
     */
    fun getPayPrice() {
        val params = HashMap<String, Any>()
        when (type) {
            1 -> {
                params["goods_id"] = id
                params["goods_num"] = number
                params["goods_sku_id"] = skuId
            }
            2 -> {
                params["cart_ids"] = cartId
            }
        }
        params["send_type"] = sendType
        params["adress_id"] = addressId
        params["is_score"] = 1
        params["is_coupon"] = coupon
        params["coupon_id"] = couponId
        val service = GetDataFromServer.getInstance(this).service
        val call = service.getPrice(params, token)
        basePresenter.getData("price", call)
    }

    /**
     * 订单详情
     */
    private fun getConfirmOrder() {
        val params = HashMap<String, Any>()
        when (type) {
            1 -> { //1-商品订单 2-购物车订单
                params["goods_id"] = id
                params["goods_num"] = number
                params["goods_sku_id"] = skuId
            }
            2 -> {
                params["cart_ids"] = cartId
            }
        }
        val service = GetDataFromServer.getInstance(this).service
        when (type) {
            1 -> { //1-商品订单 2-购物车订单
                val call = service.getGoodsBuy(params, token)
                basePresenter.getData("confirm", call)
            }
            2 -> {
                val call = service.getConfirm(params, token)
                basePresenter.getData("confirm", call)
            }
        }


    }

    // The parameter type shadows the field, so inside this method it is the request tag, not the
    // order kind.
    override fun MessageSuccess(type: String, objects: JSONObject) {
        when (type) {
            "userAddress" -> {
                val addressListBean =
                    JSON.parseObject(objects.toString(), AddressListBean::class.java)
                // The first entry of the list is taken as the default address. A user with none yet
                // picks one through clAddress.
                userAddressBean = addressListBean.data.list.firstOrNull() ?: return
                setAddress()
            }
            "confirm" -> {
                val cartOrderBean =
                    JSON.parseObject(objects.toString(), CartOrderBean::class.java)
                setConfirmData(cartOrderBean.data)
            }
            "price" -> {
                val priceBean = JSON.parseObject(objects.toString(), PriceBean::class.java)
                setPriceData(priceBean.data)
            }
            "cartPay", "goodsPay" -> {
                // Only a toast; the screen stays open and no payment step follows here.
                ToastUtil.toastShort(this,"下单成功")
            }
            "storeAddress"->{
                val storeBean = JSON.parseObject(objects.toString(), StoreInfoBean::class.java)
                // Kept for setAddress, which reads it whenever pickup is selected.
                storeInfoBean = storeBean.data
                // Pickup chosen before this reply came shows the store now.
                if (sendType == 10) setAddress()
            }
            "coupon"->{
                val couponBean = JSON.parseObject(objects.toString(), OrderCouponBean::class.java)
                // A null or empty list leaves couponbean uninitialized, so tapping tvCoupon
                // returns at once.
                if (couponBean.data.isNullOrEmpty()){
                    tvCoupon.text = "无可用优惠券"
                }else {
                    couponbean = couponBean
                    // For example, three coupons show "3张可用".
                    tvCoupon.text = "${couponBean.data.size}张可用"
                }
            }
        }
    }

    //商品价格信息
    private fun setPriceData(data: PriceBean.DataBean) {
        // max_score_price is shown as a deduction, matching is_score 1 in the request.
        tvPoints.text = "-${data.max_score_price}"
        tvPay.text = data.order_pay_money
        // The same amount goes to tvPay raw and to tvTotalPrice with a ￥ prefix.
        tvTotalPrice.text = "￥${data.order_pay_money}"

    }

    //确认订单数据
    private fun setConfirmData(data: CartOrderBean.DataBean) {
        // Replaces the whole list, so a repeated "confirm" reply does not append items.
        mAdapter.setNewInstance(data.goods_list)
        tvPrice.text = data.order_total_price
    }

    //收货地址
    private fun setAddress() {
        when (sendType) {
            10 -> {
                // Until the "storeAddress" reply arrives there is no store to show; it calls this
                // again.
                if (!::storeInfoBean.isInitialized) return
                tvAddress.text = storeInfoBean.store_address
                tvName.text = storeInfoBean.store_name
            }
            20 -> {
                // As with a default address, choosing delivery resets to it; without one (none yet,
                // or the reply not in) nothing is shown or sent until one is picked.
                if (!::userAddressBean.isInitialized) {
                    tvAddress.text = ""
                    tvName.text = ""
                    addressId = ""
                    return
                }
                // Province, city, region and detail are joined with no separator.
                tvAddress.text = "${userAddressBean.province}${userAddressBean.city}${userAddressBean.region}${userAddressBean.detail}"
                tvName.text = "${userAddressBean.name}    ${userAddressBean.phone}"
                // This is the id that both submit methods and getPayPrice send as adress_id.
                addressId = userAddressBean.address_id.toString()
            }
        }
    }

    // The first entry of the address-list reply; it stays uninitialized when that list is empty.
    lateinit var userAddressBean: AddressListBean.DataBean.ListBean //个人用户地址
    lateinit var storeInfoBean: StoreInfoBean.DataBean //门店信息
    // Assigned only for a non-empty coupon list; the tvCoupon click checks isInitialized first.
    lateinit var couponbean: OrderCouponBean

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            10001 -> { //选择收货地址后的回填数据
                // A null data intent leaves the shown address and addressId as they were.
                if (data == null) {
                    return
                }
                val bundle = data.extras
                // bundle!! throws when the result carries no extras.
                val address = bundle!!.getString("address")
                val info = bundle.getString("info")
                tvAddress.text = address
                tvName.text = info
                // getInt returns 0 when "id" is absent, so addressId would become "0".
                addressId = bundle.getInt("id").toString()
            }
        }
    }
}
