/*
 * Fills each item_order_coupon row with a coupon's title, expiry text and minimum-spend condition,
 * plus an amount whose digits are drawn larger than the currency sign.
 */
package com.lanrenia.drugstore.ui.classify.adapter

import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanrenia.drugstore.R
import com.lanrenia.drugstore.ui.classify.bean.OrderCouponBean

class OrderCouponAdapter : BaseQuickAdapter<OrderCouponBean.DataBean, BaseViewHolder>(R.layout.item_order_coupon) {
    override fun convert(holder: BaseViewHolder, item: OrderCouponBean.DataBean) {
        val spanStr = SpannableString("￥${item.value}")
        // Start index 1 skips the "￥", so only the amount is doubled in size. For value 5 the text
        // is "￥5", and only "5" at index 1 is enlarged.
        spanStr.setSpan(RelativeSizeSpan(2f), 1, spanStr.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        holder
            .setText(R.id.tvGoodName,item.title)
            .setText(R.id.tvCouponTime,"有效期至${item.end_use_time_text}")
            .setText(R.id.tvPrice,spanStr)
            .setText(R.id.tvUse,"满${item.least}元可用")
    }
}
