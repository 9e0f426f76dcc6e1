/*
 * Binds coupon entries to item_coupon_draw rows in a BaseQuickAdapter list, showing the title, the
 * expiry time, a price with a small currency sign, the instructions and the shiyong text. The
 * tvTake button is registered as a child click view, and its style and clickability follow
 * is_can_lingqu.
 */
package com.lanrenia.drugstore.ui.home.adapter

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanrenia.drugstore.R
import com.lanrenia.drugstore.ui.classify.bean.CouponBean

class CouponDrawAdapter : BaseQuickAdapter<CouponBean.DataBeanX.DataBean, BaseViewHolder>(R.layout.item_coupon_draw) {

    init {
        // Registers tvTake as a child view, so taps on it go to the adapter's child click
        // listener.
        addChildClickViewIds(R.id.tvTake)
    }

    override fun convert(holder: BaseViewHolder, item: CouponBean.DataBeanX.DataBean) {
        val spanString = SpannableString("￥" + item.value)
        val span = AbsoluteSizeSpan(13, true)
        // The span covers only index 0, the currency sign: with value "20" the text is "￥20", and
        // only "￥" is drawn at 13dp while the digits keep the TextView's size.
        spanString.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        val tvTake = holder.getView<TextView>(R.id.tvTake)
        holder.setText(R.id.tvName, item.title)
            .setText(R.id.tvTime, "有效期至" + item.end_time_text)
            .setText(R.id.tvPrice, spanString).setText(R.id.tvUse, item.instructions)
            .setText(R.id.tvNum, item.shiyong)
        // Only a value of 1 shows the active 领取 button. Every other value shows 已领取 on a grey
        // background and makes the button non-clickable.
        if (item.is_can_lingqu ==1) {
            tvTake.setBackgroundResource(R.drawable.all_square_00b6b9_round_15_btn)
            tvTake.text = "领取"
            tvTake.isClickable = true
            tvTake.setTextColor(Color.parseColor("#ffffff"))
        } else {
            tvTake.setBackgroundResource(R.drawable.all_square_f5f5f5_round_15_btn)
            tvTake.text = "已领取"
            tvTake.isClickable = false
            tvTake.setTextColor(Color.parseColor("#333333"))
        }
    }
}
