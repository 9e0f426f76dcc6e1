/*
 * Shows one product's detail screen. It takes the product id from the launching intent and the
 * saved auth token, asks the server for the detail, and on reply fills the banner, price, name,
 * stock, sales, two basic-info rows and an HTML description. Every request goes through
 * basePresenter under a string tag, and MessageSuccess branches on that tag. Adding to cart and
 * collecting both reload the detail afterwards. The spec dialog opens from three views and either
 * adds to cart or opens order confirmation, and onResume rereads the token and reloads the detail
 * each time.
 */
package com.lanrenia.drugstore.ui.home.activity

import android.content.Intent
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan

import androidx.core.content.ContextCompat

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.lanrenia.drugstore.R
import com.lanrenia.drugstore.common.BaseActivity
import com.lanrenia.drugstore.common.DataBean
import com.lanrenia.drugstore.dialog.CouponDrawDialog
import com.lanrenia.drugstore.dialog.GoodsBasicDialog
import com.lanrenia.drugstore.dialog.GoodsSpecDialog
import com.lanrenia.drugstore.event.SendToTradeEvent
import com.lanrenia.drugstore.https.CommonMessageView
import com.lanrenia.drugstore.https.GetDataFromServer
import com.lanrenia.drugstore.ui.classify.activity.ConfirmOrderActivity
import com.lanrenia.drugstore.ui.home.adapter.BannerDetailAdapter
import com.lanrenia.drugstore.ui.home.bean.CollectBean
import com.lanrenia.drugstore.ui.home.bean.GoodsDetailBean
import com.lanrenia.drugstore.ui.mine.activity.EvaluateListActivity
import com.lanrenia.drugstore.utils.BannerUtil
import com.lanrenia.drugstore.utils.SharedPreferencesUtil
import com.lanrenia.drugstore.utils.ToastUtil
import com.lanrenia.drugstore.utils.WebViewUtil

import kotlinx.android.synthetic.main.activity_goods_detail.*

import org.greenrobot.eventbus.EventBus

class GoodsDetailActivity : BaseActivity(),CommonMessageView {
    var goodsId:String=""
    lateinit var token:String
    /**
     * Assigned only when a "goodsDetail" reply is parsed; handlers check isInitialized so taps
     * before the first reply return quietly instead of throwing.
     */
    lateinit var dataBean:GoodsDetailBean.DataBean
    override fun intiLayout(): Int {
        return R.layout.activity_goods_detail
    }

    override fun initView() {
        // Registers this screen as the receiver of presenter replies, so every getData call below
        // lands in MessageSuccess.
        basePresenter.setMessageView(this,this)
        // The id arrives as an Int extra and is kept as text for request maps; a launch without
        // "id" yields "0" because 0 is the getIntExtra default.
        goodsId= intent.getIntExtra("id",0).toString()
        // The empty string is passed as the default for the stored authorization value.
        token= SharedPreferencesUtil[this, DataBean.Authori,""] as String
        tvCollect.setOnClickListener {
            getCollect()
        }
        tvShare.setOnClickListener {
        }
        tvMore.setOnClickListener {
            startActivity(Intent(this,EvaluateListActivity::class.java))
        }
        tvAddCart.setOnClickListener {
            if (!::dataBean.isInitialized) return@setOnClickListener
            // Both listener paths close the dialog and show the chosen sku text in tvFreight;
            // addCart then posts the cart request, while buy opens ConfirmOrderActivity with type
            // 1, the loaded goods_id, the chosen number and sku id.
            GoodsSpecDialog.show(this,dataBean,1,object :GoodsSpecDialog.SpecSelectListener {
                override fun addCart(num: String, skuId: String, sku: String) {
                    GoodsSpecDialog.diss()
                    tvFreight.text=sku
                    getAddCart(num,skuId)
                }

                override fun buy(num: String, skuId: String, sku: String) {
                    GoodsSpecDialog.diss()
                    tvFreight.text=sku
                    startActivity(Intent(this@GoodsDetailActivity,ConfirmOrderActivity::class.java)
                            .putExtra("type",1)
                            .putExtra("goods_id",dataBean.detail.goods_id)
                            .putExtra("number",num)
                            .putExtra("skuId",skuId))

                }
            })
        }
        tvBuy.setOnClickListener {
            if (!::dataBean.isInitialized) return@setOnClickListener
            // Same dialog and listener as the add-cart button, so either button leads to either
            // action.
            GoodsSpecDialog.show(this,dataBean,1,object :GoodsSpecDialog.SpecSelectListener{
                override fun addCart(num: String, skuId: String, sku: String) {
                    GoodsSpecDialog.diss()
                    tvFreight.text=sku
                    getAddCart(num,skuId)
                }

                override fun buy(num: String, skuId: String, sku: String) {
                    GoodsSpecDialog.diss()
                    tvFreight.text=sku
                    startActivity(Intent(this@GoodsDetailActivity,ConfirmOrderActivity::class.java)
                            .putExtra("type",1)
                            .putExtra("goods_id",dataBean.detail.goods_id)
                            .putExtra("number",num)
                            .putExtra("skuId",skuId))

                }
            })
        }
        llSku.setOnClickListener {
            if (!::dataBean.isInitialized) return@setOnClickListener
            // Third entry to the same spec dialog, from the sku row.
            GoodsSpecDialog.show(this,dataBean,1,object :GoodsSpecDialog.SpecSelectListener {
                override fun addCart(num: String, skuId: String, sku: String) {
                    GoodsSpecDialog.diss()
                    tvFreight.text=sku
                    getAddCart(num,skuId)
                }

                override fun buy(num: String, skuId: String, sku: String) {
                    GoodsSpecDialog.diss()
                    tvFreight.text=sku
                    startActivity(Intent(this@GoodsDetailActivity,ConfirmOrderActivity::class.java)
                            .putExtra("type",1)
                            .putExtra("goods_id",dataBean.detail.goods_id)
                            .putExtra("number",num)
                            .putExtra("skuId",skuId))

                }
            })
        }
        llCoupon.setOnClickListener {
            // The dialog receives the token itself; its callback passes the picked coupon id on,
            // and the dialog stays open until a "draw" success closes it.
            CouponDrawDialog.show(this,token,object :CouponDrawDialog.CouponDrawListener{
                override fun coupon(id: Int) {
                    getCouponDraw(id)
                }
            })
        }
        llExplain.setOnClickListener {
            if (!::dataBean.isInitialized) return@setOnClickListener
            // Opens with the full basic list, of which the page shows only the first two entries.
            GoodsBasicDialog.show(this,dataBean.detail.basic)
        }
        tvCart.setOnClickListener {
            // Posts SendToTradeEvent(3) for its subscribers and then closes this screen.
            EventBus.getDefault().post(SendToTradeEvent(3))
            finish()
        }
    }
    //领取优惠券
    private fun getCouponDraw(couponId:Int){
        val map=HashMap<String,Any>()
        map["coupon_id"]=couponId
        // The reply is tagged "draw" and handled in MessageSuccess.
        val call = GetDataFromServer.getInstance(this).service.getCouponDraw(map,token)
        basePresenter.getData("draw", call)
    }
    private fun getCollect(){
        val map=HashMap<String,Any>()
        map["goods_id"]=goodsId
        // The server's msg is shown on reply and the detail reloaded, so the icon follows the
        // returned is_collection.
        val call = GetDataFromServer.getInstance(this).service.getCollect(map,token)
        basePresenter.getData("collect", call)
    }
    //将数据添加进购物车
    fun getAddCart(num:String,skuId:String){
        val map=HashMap<String,Any>()
        // goods_id comes from the intent id, not from the loaded detail.
        map["goods_id"]=goodsId
        map["goods_num"]=num
        map["goods_sku_id"]=skuId
        val call = GetDataFromServer.getInstance(this).service.getAddCart(map,token)
        basePresenter.getData("addCart", call)
    }
    override fun initData() {
        getGoodsDetail()
    }

    private fun getGoodsDetail(){
        val map=HashMap<String,Any>()
        map["goods_id"]=goodsId
        val call = GetDataFromServer.getInstance(this).service.getGoodsDetail(map,token)
        basePresenter.getData("goodsDetail", call)
    }
    private fun setDetailData(detail:GoodsDetailBean.DataBean.DetailBean){
        setBannerData(detail.imgs_url)
        // Example: goods_min_price "12.50" gives "￥12.50"; the span from index 1 to the end sets
        // the digits to 22dp while the currency sign keeps the view's own size.
        val string = SpannableString("￥"+detail.goods_min_price)
        string.setSpan(AbsoluteSizeSpan(22,true),1,string.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        tvPrice.text = string
        tvName.text=detail.goods_name
        // Values other than 0 and 1 leave the drawable as it was.
        when(detail.is_collection){
            0-> tvCollect.setCompoundDrawablesWithIntrinsicBounds(null,ContextCompat.getDrawable(this,R.drawable.icon_collect),null,null)
            1-> tvCollect.setCompoundDrawablesWithIntrinsicBounds(null,ContextCompat.getDrawable(this,R.drawable.icon_collected),null,null)
        }
        tvStock.text="库存"+detail.z_stock_num
        tvSales.text="已售"+detail.goods_sales
        // Indexes 0 and 1 are read directly, so basic must hold at least two entries.
        tvExplain1.text=detail.basic[0].title+"\n"+detail.basic[0].intro
        tvExplain2.text=detail.basic[1].title+"\n"+detail.basic[1].intro
        // The WebView is set up before the description HTML is loaded into it.
        WebViewUtil.init(webDetail)
        WebViewUtil.setH5Data1(webDetail,detail.content)
    }

    private fun setBannerData(imgsUrl:List<String>){
        val bannerDetailAdapter = BannerDetailAdapter(imgsUrl, this)
        BannerUtil.setDetailAdapter(banner,bannerDetailAdapter)
    }
    override fun MessageSuccess(type: String, objects: JSONObject) {
        when(type){
            "goodsDetail"->{
                // The reply is turned back into text and parsed into the bean; dataBean is stored
                // before the views are filled, so dialogs opened afterwards use the latest detail.
                val goodsDetailBean = JSON.parseObject(objects.toString(), GoodsDetailBean::class.java)
                dataBean=goodsDetailBean.data
                setDetailData(goodsDetailBean.data.detail)
            }
            "addCart"->{
                ToastUtil.toastShort(this,"添加成功")
                // Reloads so the shown figures follow the server after the cart change.
                getGoodsDetail()
            }
            "collect"->{
                val collectBean = JSON.parseObject(objects.toString(), CollectBean::class.java)
                ToastUtil.toastShort(this,collectBean.msg)
                getGoodsDetail()
            }
            "draw"->{
                ToastUtil.toastShort(this,"领取成功")
                // The coupon dialog is closed only after a successful claim.
                CouponDrawDialog.diss()
            }
        }
    }
    override fun onResume() {
        super.onResume()
        // Read again, so a login made from this screen's login dialog is used on return.
        token= SharedPreferencesUtil[this, DataBean.Authori,""] as String
        // Runs every time the screen returns to the foreground, using the token just reread.
        getGoodsDetail()
    }
}
