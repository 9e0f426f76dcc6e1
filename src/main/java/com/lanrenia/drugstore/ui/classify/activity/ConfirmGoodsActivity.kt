/*
 * Confirms the purchase of a single goods item. Goods id, count and SKU come from the intent, and
 * the screen sends five server requests through basePresenter, each tagged with a string key.
 * MessageSuccess uses that key to send each reply to a parse-and-display branch. The mutable
 * fields type, addressId, coupon and couponId feed getPayPrice, so changing the delivery mode or
 * the coupon asks for the price again. Beans filled by replies are lateinit and checked with
 * isInitialized before use, because a reply may not have arrived yet.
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
import com.lanrenia.drugstore.dialog.OrderCouponDialog
import com.lanrenia.drugstore.ui.classify.adapter.ConfirmOrderAdapter
import com.lanrenia.drugstore.ui.classify.bean.CartOrderBean
import com.lanrenia.drugstore.ui.classify.bean.OrderCouponBean
import com.lanrenia.drugstore.ui.classify.bean.PriceBean
import com.lanrenia.drugstore.ui.classify.bean.StoreInfoBean
import com.lanrenia.drugstore.ui.mine.activity.AddressActivity
import com.lanrenia.drugstore.ui.mine.bean.AddressListBean
import com.lanrenia.drugstore.utils.SharedPreferencesUtil
import kotlinx.android.synthetic.main.activity_confirm_order.*
import java.util.HashMap

//商品购买
class ConfirmGoodsActivity : BaseActivity(), CommonMessageView {

    /**
     * Set only by the "storeAddress" reply. setAddress reads it for pickup mode (10).
     */
    lateinit var storeInfoBean: StoreInfoBean.DataBean
    /**
     * Holds the first address from the "userAddress" reply. It stays uninitialized when the user
     * has no address.
     */
    lateinit var userAddressBean: AddressListBean.DataBean.ListBean
    lateinit var couponbean: OrderCouponBean
    var number: String = ""
    var skuId: String = ""
    /**
     * Stays 0 when the intent has no "goods_id" extra.
     */
    var id = 0
    var mAdapter = ConfirmOrderAdapter()
    /**
     * Also sent to the server as send_type. It starts at 20, so setAddress shows the user's
     * address by default.
     */
    var type = 20  //10门店自提   20.配送
    var payType = 2  //1支付宝 2.微信
    var couponId = ""  //优惠券id
    var addressId = ""  //收货地址ID
    /**
     * coupon stays 0 and couponId stays empty until a coupon is picked. Both are sent in every
     * price request.
     */
    var coupon = 0  //是否优惠券


    override fun intiLayout(): Int {
        return R.layout.activity_confirm_order
    }

    /**
     * Read once in initView and passed to every request, so it must be set before the calls in
     * initData run.
     */
    lateinit var token: String
    override fun initView() {
        // Makes this activity the receiver whose MessageSuccess gets each tagged reply.
        basePresenter.setMessageView(this, this)
        token = SharedPreferencesUtil.get(this, DataBean.Authori, "") as String
        id = intent.getIntExtra("goods_id", 0)
        number = intent.getStringExtra("number").toString()
        skuId = intent.getStringExtra("skuId").toString()

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mAdapter
        tvBack.setOnClickListener {
            finish()
        }
        // Delivery mode: setAddress restores addressId from userAddressBean, or clears it if there
        // is none, before the price is asked for again.
        clErrand.setOnClickListener {
            type = 20
            ivErrand.visibility = View.VISIBLE
            ivStore.visibility = View.GONE
            clAddress.setBackgroundResource(R.drawable.all_square_ffffff_round_15_btn)
            ivAddress.setImageResource(R.drawable.icon_order_location)
            tvDistribution.text = "跑腿配送"
            setAddress()
            getPayPrice()
        }
        // Pickup mode: setAddress leaves addressId unchanged, so the next price request still
        // carries any delivery address that was set before.
        clStore.setOnClickListener {
            type = 10
            ivErrand.visibility = View.GONE
            ivStore.visibility = View.VISIBLE
            clAddress.setBackgroundResource(R.drawable.icon_order_address)
            ivAddress.setImageResource(R.drawable.icon_address_store)
            tvDistribution.text = "店内自提"
            setAddress()
            getPayPrice()
        }
        clAddress.setOnClickListener {
            // The address picker opens only in delivery mode, with the extra type 2 and request
            // code 10001.
            if (type == 20) startActivityForResult(
                Intent(this, AddressActivity::class.java).putExtra(
                    "type",
                    2
                ), 10001
            )
        }
        tvCoupon.setOnClickListener {
            // With no coupons couponbean is never assigned and the tap does nothing.
            if (!::couponbean.isInitialized) return@setOnClickListener
            // Picking a coupon stores its id, sets the coupon flag to 1, shows the amount with a
            // minus sign, asks for the price again and closes the dialog.
            OrderCouponDialog.show(this,
                couponbean.data,
                object : OrderCouponDialog.CouponListener {
                    override fun coupon(id: Int, price: String) {
                        couponId = id.toString()
                        coupon = 1
                        tvCoupon.text = "-$price"
                        getPayPrice()
                        OrderCouponDialog.diss()
                    }

                })
        }
        // The two payment options switch both icons, so only one shows as selected.
        tvWxPay.setOnClickListener {
            payType = 2
            ivWx.setImageResource(R.drawable.icon_select)
            ivZfb.setImageResource(R.drawable.icon_unselect)
        }
        tvZfbPay.setOnClickListener {
            payType = 1
            ivWx.setImageResource(R.drawable.icon_unselect)
            ivZfb.setImageResource(R.drawable.icon_select)
        }
        tvSubmit.setOnClickListener {
        }
    }

    /**
     * The requests go out one after another. The first getPayPrice runs before getUserAddress, so
     * it always carries an empty addressId and coupon 0.
     */
    override fun initData() {
        getConfirmOrder()
        getPayPrice()
        getUserAddress()
        getStoreAddress()
        getOrderCoupon()
    }

    /**
     * 获取订单确认信息
     */
    private fun getConfirmOrder() {
        // The same three goods keys are built again in getPayPrice and getOrderCoupon, so all
        // three requests describe the same item.
        var map = HashMap<String, Any>()
        map["goods_id"] = id
        map["goods_num"] = number
        map["goods_sku_id"] = skuId
        GetDataFromServer.getInstance(this).service.getGoodsBuy(map, token)
            .let { basePresenter.getData("confirm", it) }
    }

    /**
     * 获取订单支付价格信息
     */
    public fun getPayPrice() {
        var map = HashMap<String, Any>()
        map["goods_id"] = id
        map["goods_num"] = number
        map["goods_sku_id"] = skuId
        // The current mode, address and coupon state go with the fixed goods keys, and is_score is
        // always 1.
        map["send_type"] = type
        map["adress_id"] = addressId
        map["is_score"] = 1
        map["is_coupon"] = coupon
        map["coupon_id"] = couponId
        GetDataFromServer.getInstance(this).service.getPrice(map, token)
            .let { basePresenter.getData("price", it) }
    }

    /**
     * 获取用户地址信息
     */
    private fun getUserAddress() {
        GetDataFromServer.getInstance(this).service.getAddressList(token)
            .let { basePresenter.getData("userAddress", it) }
    }

    /**
     * 获取店铺地址信息
     */
    private fun getStoreAddress() {
        GetDataFromServer.getInstance(this).service.getStore(token)
            .let { basePresenter.getData("storeAddress", it) }
    }

    /**
     *获取订单优惠卷
     */
    private fun getOrderCoupon() {
        var map = HashMap<String, Any>()
        map["goods_id"] = id
        map["goods_num"] = number
        map["goods_sku_id"] = skuId
        GetDataFromServer.getInstance(this).service.getOrderCoupon(map, token)
            .let { basePresenter.getData("coupon", it) }
    }

    /**
     * Each branch parses the whole reply with fastjson into the bean type that matches its tag.
     */
    override fun MessageSuccess(type: String, objects: JSONObject) {
        when (type) {
            "userAddress" -> {
                var bean = JSON.parseObject(objects.toString(), AddressListBean::class.java)
                // Takes the first address in the returned list as the default delivery address. A
                // user with none yet has no default.
                userAddressBean = bean.data.list.firstOrNull() ?: return
                setAddress()
            }
            "coupon" -> {
                var bean = JSON.parseObject(objects.toString(), OrderCouponBean::class.java)
                // couponbean is assigned only when at least one coupon is returned; until then the
                // tvCoupon click does nothing.
                if (bean.data == null || bean.data.isEmpty()) {
                    tvCoupon.text = "无可用优惠券"
                } else {
                    couponbean = bean
                    tvCoupon.text = "${bean.data.size}张可用"
                }
            }
            "storeAddress" -> {
                // Stores the store data. The view changes only if pickup mode is already selected.
                var bean = JSON.parseObject(objects.toString(), StoreInfoBean::class.java)
                storeInfoBean = bean.data
                // Pickup chosen before this reply came shows the store now.
                if (this.type == 10) setAddress()
            }
            "price" -> {
                // Only the price reply writes to the points and pay-amount views.
                var bean = JSON.parseObject(objects.toString(), PriceBean::class.java)
                setPriceData(bean.data)
            }
            "confirm" -> {
                // Only the confirm reply fills the goods list and the total price.
                var bean = JSON.parseObject(objects.toString(), CartOrderBean::class.java)
                setConfirmData(bean.data)
            }
        }
    }

    /**
     * Reads lateinit beans: mode 10 shows nothing until the store response has arrived, and mode 20
     * shows and sends no address until the address response has brought one. For mode 10
     * addressId is left unchanged.
     */
    private fun setAddress() {
        // Any type other than 10 or 20 leaves the address views untouched.
        when (type) {
            10 -> {
                if (!::storeInfoBean.isInitialized) return
                tvAddress.text = storeInfoBean.store_address
                tvName.text = storeInfoBean.store_name
            }
            20 -> {
                // Delivery mode with no known address clears both views and addressId, so a price
                // request made now sends an empty address id.
                if (!::userAddressBean.isInitialized) {
                    tvAddress.text = ""
                    tvName.text = ""
                    addressId = ""
                    return
                }
                // Joins province, city, region and detail with no separators. Name and phone are
                // joined with four spaces.
                tvAddress.text =
                    userAddressBean.province + userAddressBean.city + userAddressBean.region + userAddressBean.detail
                tvName.text = userAddressBean.name + "    " + userAddressBean.phone
                addressId = userAddressBean.address_id.toString()
            }
        }
    }

    private fun setPriceData(data: PriceBean.DataBean) {
        // Shows the points deduction with a leading minus. order_pay_money is shown twice, once
        // plainly and once after a yen sign.
        tvPoints.text = "-" + data.max_score_price
        tvPay.text = data.order_pay_money
        tvTotalPrice.text = "￥" + data.order_pay_money
    }

    private fun setConfirmData(data: CartOrderBean.DataBean) {
        // setNewInstance replaces the adapter's whole list with the returned goods_list. Each
        // confirm reply overwrites the previous one.
        mAdapter.setNewInstance(data.goods_list)
        tvPrice.text = data.order_total_price
    }


}
