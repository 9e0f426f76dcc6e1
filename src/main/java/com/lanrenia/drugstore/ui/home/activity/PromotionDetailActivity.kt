/*
 * Shows one promoted goods item fetched by id and lets the user collect it or pick a spec and go
 * on to order confirmation. initView reads the id from the intent and the auth token from shared
 * preferences, and it wires the clicks. initData asks for the detail. Both requests go through
 * basePresenter with a type key, and MessageSuccess switches on that key. A "goodsDetail" reply
 * stores dataBean and fills the views. A "collect" reply shows its message and reloads the detail,
 * so the collect icon follows the server. The buy and spec clicks do nothing until the first
 * detail reply has set dataBean.
 */
package com.lanrenia.drugstore.ui.home.activity

import android.content.Intent
import android.graphics.Paint
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan

import androidx.core.content.ContextCompat

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.lanrenia.drugstore.R
import com.lanrenia.drugstore.common.BaseActivity
import com.lanrenia.drugstore.common.DataBean
import com.lanrenia.drugstore.dialog.GoodsPromoteDialog
import com.lanrenia.drugstore.https.CommonMessageView
import com.lanrenia.drugstore.https.GetDataFromServer
import com.lanrenia.drugstore.ui.classify.activity.ConfirmOrderActivity
import com.lanrenia.drugstore.ui.home.adapter.BannerDetailAdapter
import com.lanrenia.drugstore.ui.home.bean.CollectBean
import com.lanrenia.drugstore.ui.home.bean.GoodsDetailBean
import com.lanrenia.drugstore.utils.BannerUtil
import com.lanrenia.drugstore.utils.SharedPreferencesUtil
import com.lanrenia.drugstore.utils.ToastUtil
import com.lanrenia.drugstore.utils.WebViewUtil

import kotlinx.android.synthetic.main.activity_promotion_detail.*

class PromotionDetailActivity : BaseActivity() , CommonMessageView {
    // Goods id from the "id" extra, 0 when the extra is missing; it is sent as goods_id in both
    // requests.
    var id=0
    lateinit var token:String
    var status=-1
    // Only a goodsDetail reply sets this, so the clicks check isInitialized before they read it.
    lateinit var dataBean:GoodsDetailBean.DataBean

    override fun initView() {
        // Routes presenter replies to MessageSuccess in this activity.
        basePresenter.setMessageView(this,this)
        id=intent.getIntExtra("id",0)
        // The stored auth token defaults to an empty string and goes with both server calls.
        token=SharedPreferencesUtil.get(this,DataBean.Authori,"") as String

        tvCollect.setOnClickListener {
            getCollect()
        }
        tvShare.setOnClickListener {

        }
        tvService.setOnClickListener {

        }
        tvBuy.setOnClickListener {
            // A tap before the detail arrives is ignored, because the dialog is built from
            // dataBean.
            if (!::dataBean.isInitialized) return@setOnClickListener
            GoodsPromoteDialog.show(this, dataBean,object : GoodsPromoteDialog.SpecSelectListener{
                override fun buy(num: String, skuId: String, sku: String) {
                    GoodsPromoteDialog.diss()
                    // The chosen spec text is shown in tvFreight, then the order screen opens with
                    // type 1, goods id, quantity and sku id.
                    tvFreight.text=sku
                    startActivity(
                        Intent(this@PromotionDetailActivity,
                            ConfirmOrderActivity::class.java).putExtra("type",1)
                            .putExtra("goods_id",dataBean.detail.goods_id)
                            .putExtra("number",num).putExtra("skuId",skuId))
                }
            })
        }
        llSku.setOnClickListener {
            // Same guard, dialog and ConfirmOrderActivity start as the tvBuy click.
            if (!::dataBean.isInitialized) return@setOnClickListener
            GoodsPromoteDialog.show(this, dataBean,object : GoodsPromoteDialog.SpecSelectListener{
                override fun buy(num: String, skuId: String, sku: String) {
                    GoodsPromoteDialog.diss()
                    tvFreight.text=sku
                    startActivity(
                        Intent(this@PromotionDetailActivity,
                            ConfirmOrderActivity::class.java).putExtra("type",1)
                            .putExtra("goods_id",dataBean.detail.goods_id)
                            .putExtra("number",num).putExtra("skuId",skuId))
                }
            })
        }
    }

    override fun initData() {
        getGoodsDetail()
    }

    private fun getCollect(){
        val map = HashMap<String, Any>()
        map["goods_id"] = id
        val getDataFromServerInterface = GetDataFromServer.getInstance(this).service
        val call = getDataFromServerInterface.getCollect(map,token)
        // The "collect" key sends the reply to the matching branch in MessageSuccess.
        basePresenter.getData("collect", call)
    }

    private fun getGoodsDetail(){
        val map = HashMap<String, Any>()
        map["goods_id"] = id
        val getDataFromServerInterface = GetDataFromServer.getInstance(this).service
        val call = getDataFromServerInterface.getGoodsDetail(map,token)
        basePresenter.getData("goodsDetail", call)
    }

    override fun MessageSuccess(type: String, objects: JSONObject) {
        when(type){
            "collect"->{
                val data=JSON.parseObject(objects.toString(),
                    CollectBean::class.java)
                ToastUtil.toastShort(this,data.msg)
                // Reloads the detail so the collect icon shows the is_collection value the server
                // holds after this request.
                getGoodsDetail()
            }
            "goodsDetail"->{
                val data= JSON.parseObject(objects.toString(),
                    GoodsDetailBean::class.java)
                // Stored before the views are filled, so the buy and spec clicks can open the
                // dialog from now on.
                dataBean=data.data
                setDetailData(data.data.detail)
            }
        }
    }

    private fun setDetailData(detail: GoodsDetailBean.DataBean.DetailBean) {
        setBannerData(detail.imgs_url)
        val ss = SpannableString("￥" + detail.goods_min_price)
        // Size 22 dp starts at index 1, so the currency sign keeps the default size and only the
        // price grows; for "￥12.5" the span covers 1 to 5.
        ss.setSpan(AbsoluteSizeSpan(22, true), 1, ss.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        tvPrice.text = ss
        tvOldPrice.text = "原价 " + detail.goods_max_line_price
        // Strike-through is added to the paint flags already set.
        tvOldPrice.paint.flags = tvOldPrice.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
        tvName.text = detail.goods_name
        // Only 0 and 1 change the icon; any other value leaves the previous drawable in place.
        when (detail.is_collection) {
            0 -> tvCollect.setCompoundDrawablesWithIntrinsicBounds(
                null, ContextCompat.getDrawable(
                    this,
                    R.drawable.icon_collect
                ), null, null
            )
            1 -> tvCollect.setCompoundDrawablesWithIntrinsicBounds(
                null,
                ContextCompat.getDrawable(
                    this,
                    R.drawable.icon_collected
                ),
                null,
                null
            )
        }
        tvStoreStock.text="库存"+detail.z_stock_num
        tvStoreSales.text="已售"+detail.goods_sales
        // The WebView is set up by init before setH5Data1 loads detail.content into it.
        WebViewUtil.init(webDetail)
        WebViewUtil.setH5Data1(webDetail, detail.content)
    }

    private fun setBannerData(imgsUrl: MutableList<String>) {
        // A new adapter is built for each detail reply, so a reload after collecting replaces the
        // banner images.
        val adapter = BannerDetailAdapter(imgsUrl, this)
        BannerUtil.setDetailAdapter(banner, adapter)
    }

    override fun intiLayout(): Int {
        return R.layout.activity_promotion_detail
    }

}
