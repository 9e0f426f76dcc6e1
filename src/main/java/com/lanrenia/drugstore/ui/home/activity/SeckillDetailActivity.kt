/*
 * Shows a flash-sale product detail screen for the goods id passed in the intent. basePresenter
 * sends each request, and every reply arrives in MessageSuccess under the tag the request was sent
 * with. A "killDetail" reply stores dataBean and status and fills the banner, prices, stock,
 * collect icon, web content, buy button and countdown. A "collect" reply shows the server message
 * and then requests the detail again. Buying goes through SeckillSpecDialog, whose buy callback
 * hands the quantity and sku id to ConfirmOrderActivity.
 */
package com.lanrenia.drugstore.ui.home.activity

import android.content.Intent
import android.graphics.Paint
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import androidx.core.content.ContextCompat
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.lanrenia.drugstore.R
import com.lanrenia.drugstore.common.BaseActivity
import com.lanrenia.drugstore.common.DataBean
import com.lanrenia.drugstore.https.CommonMessageView
import com.lanrenia.drugstore.https.GetDataFromServer
import com.lanrenia.drugstore.dialog.SeckillSpecDialog
import com.lanrenia.drugstore.ui.classify.activity.ConfirmOrderActivity
import com.lanrenia.drugstore.ui.home.adapter.BannerDetailAdapter
import com.lanrenia.drugstore.ui.home.bean.CollectBean
import com.lanrenia.drugstore.ui.home.bean.KillDetailBean
import com.lanrenia.drugstore.utils.BannerUtil
import com.lanrenia.drugstore.utils.SharedPreferencesUtil
import com.lanrenia.drugstore.utils.ToastUtil
import com.lanrenia.drugstore.utils.WebViewUtil
import kotlinx.android.synthetic.main.activity_seckill_detail.*
import java.util.HashMap

class SeckillDetailActivity : BaseActivity(), CommonMessageView {
    /**
     * Read from SharedPreferences under DataBean.Authori, defaulting to an empty string, and sent
     * only with the collect request.
     */
    lateinit var token: String
    var id: Int = 0
    // Seckill state: 0 ended, 1 running, 2 not started
    var status: Int = -1
    override fun intiLayout(): Int = R.layout.activity_seckill_detail
    override fun initView() {
        basePresenter.setMessageView(this, this)
        token = SharedPreferencesUtil.get(this, DataBean.Authori, "") as String
        // Defaults to 0 when the extra is absent; it is sent as goods_id in both the detail and
        // collect requests.
        id = intent.getIntExtra("id", 0)
        ivBack.setOnClickListener { finish() }
        tvCollect.setOnClickListener { getCollect() }
        tvShare.setOnClickListener {  }
        llSku.setOnClickListener {
            // Until the first detail reply sets dataBean, tapping the sku row does nothing instead
            // of opening the dialog.
            if (!::dataBean.isInitialized) return@setOnClickListener
            SeckillSpecDialog.show(this, dataBean,
                    object : SeckillSpecDialog.SpecSelectListener {
                        override fun buy(num: String, skuId: String, sku: String) {
                            SeckillSpecDialog.diss()
                            // The chosen sku text is written into tvFreight before leaving for the
                            // order screen.
                            tvFreight.text = sku
                            // The goods id comes from the loaded detail rather than the id field,
                            // while number and skuId are passed on as the strings the dialog
                            // returned.
                            startActivity(Intent(this@SeckillDetailActivity, ConfirmOrderActivity::class.java)
                                    .putExtra("type", 1)
                                    .putExtra("goods_id", dataBean.detail.goods_id)
                                    .putExtra("number", num).putExtra("skuId", skuId))
                        }
                    })
        }
        tvService.setOnClickListener {  }
        tvBuy.setOnClickListener {
            // status starts at -1, so a tap before the detail loads matches no branch and does
            // nothing; only status 1 opens the spec dialog.
            when (status) {
                0-> ToastUtil.toastShort(this,"活动已结束")
                1-> SeckillSpecDialog.show(this, dataBean,
                        object : SeckillSpecDialog.SpecSelectListener {
                            override fun buy(num: String, skuId: String, sku: String) {
                                SeckillSpecDialog.diss()
                                tvFreight.text = sku
                                startActivity(Intent(this@SeckillDetailActivity, ConfirmOrderActivity::class.java)
                                        .putExtra("type", 1)
                                        .putExtra("goods_id", dataBean.detail.goods_id)
                                        .putExtra("number", num).putExtra("skuId", skuId))
                            }
                        })
                2-> ToastUtil.toastShort(this,"活动未开始")
            }
        }
    }

    private fun getCollect() {
        val map = HashMap<String, Any>()
        map["goods_id"] = id
        // The reply comes back to MessageSuccess tagged "collect".
        basePresenter.getData("collect", GetDataFromServer.getInstance(this).service.getCollect(map, token))

    }

    override fun initData() {
        getDetailData()
    }

    private fun getDetailData() {
        val map = HashMap<String, Any>()
        map["goods_id"] = id
        // The reply comes back to MessageSuccess tagged "killDetail".
        basePresenter.getData("killDetail", GetDataFromServer.getInstance(this).service.getKillDetail(map))
    }

    /**
     * This is assigned only in MessageSuccess, and reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var dataBean: KillDetailBean.DataBean
    override fun MessageSuccess(type: String, objects: JSONObject) {
        when (type) {
            "killDetail" -> {
                // The JSONObject is written back out to a string and parsed again into
                // KillDetailBean.
                val bean = JSON.parseObject(objects.toString(), KillDetailBean::class.java)
                dataBean = bean.data
                setDetailData(bean.data.detail)
            }
            "collect" -> {
                ToastUtil.toastShort(this, JSON.parseObject(objects.toString(), CollectBean::class.java).msg)
                // Reloading the detail makes setDetailData redraw the collect icon from the new
                // is_collection value.
                getDetailData()
            }
        }
    }

    private fun setDetailData(detail: KillDetailBean.DataBean.DetailBean) {
        setBannerData(detail.imgs_url)
        val string = SpannableString("￥" + detail.goods_min_price)
        // The span starts at index 1, so the currency sign keeps the default size and only the
        // number is 22dp; for "￥19.9", indices 1 to 5 cover "19.9".
        string.setSpan(AbsoluteSizeSpan(22, true), 1, string.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        tvPrice.text = string
        tvOldPrice.text = "原价￥" + detail.goods_max_line_price
        // Combining the flags with OR adds strike-through and keeps every flag the paint already
        // has.
        tvOldPrice.paint.flags = tvOldPrice.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
        tvName.text = detail.goods_name
        tvStoreStock.text = "库存: " + detail.z_stock_num
        tvStoreSales.text = "已售: " + detail.goods_sales
        // Any is_collection value other than 0 or 1 leaves the current icon in place.
        when(detail.is_collection){
            0->tvCollect.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this,R.drawable.icon_collect), null, null)
            1->tvCollect.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this,R.drawable.icon_collected), null, null)
        }
        WebViewUtil.init(webDetail)
        WebViewUtil.setH5Data1(webDetail,detail.content)
        // The click handler on tvBuy reads this stored value, and the server's seckill_text
        // becomes the button label.
        status = detail.seckill_status
        tvBuy.text = detail.seckill_text
        // Statuses 0 and 2 get the same muted text and background, and only 1 gets white text on
        // the other background.
        when(detail.seckill_status){
            0->{
                tvBuy.setTextColor(ContextCompat.getColor(this,R.color.text_999999))
                tvBuy.setBackgroundResource(R.drawable.all_square_f5f5f5_round_20_btn)
            }
            1->{
                tvBuy.setTextColor(ContextCompat.getColor(this,R.color.text_white))
                tvBuy.setBackgroundResource(R.drawable.all_square_00b6b9_round_20_btn)
            }
            2->{
                tvBuy.setTextColor(ContextCompat.getColor(this,R.color.text_999999))
                tvBuy.setBackgroundResource(R.drawable.all_square_f5f5f5_round_20_btn)
            }
        }
        // stop_time is taken as seconds and converted to milliseconds before the current time is
        // subtracted; a stop_time 90 seconds from now starts the countdown at 90000 ms.
        countdownView.start(detail.stop_time*1000L - System.currentTimeMillis())
    }

    private fun setBannerData(listBanner: MutableList<String>) {
        // A new adapter is built on every detail load, including the reload after collecting.
        val adapter = BannerDetailAdapter(listBanner, this)
        BannerUtil.setDetailAdapter(banner, adapter)
    }
}
