/*
 * Binds coupon rows: amount, minimum spend, expiry date and scope, with the use button's
 * background and label chosen by status.
 */
package com.lanrenia.drugstore.ui.mine.adapter

import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanrenia.drugstore.R
import com.lanrenia.drugstore.ui.mine.bean.UserCouponBean

class CouponAdapter : BaseQuickAdapter<UserCouponBean.DataBeanX.DataBean, BaseViewHolder>(R.layout.item_coupon) {

    var isMore = false

    init {
        // Taps on the use button and the scope text reach the hosting screen through the child
        // click listener.
        addChildClickViewIds(R.id.tvUse, R.id.tvScope)
    }

    override fun convert(holder: BaseViewHolder, item: UserCouponBean.DataBeanX.DataBean) {
        // For example, value "20" gives "￥20", and the span from index 1 to length 3 covers only
        // "20".
        val spannableString = SpannableString("￥" + item.value)
        //金额数字部分（￥符号之后）放大为两倍
        spannableString.setSpan(
            RelativeSizeSpan(2f),
            1,
            spannableString.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        holder.setText(R.id.tvPrice, spannableString)
            .setText(R.id.tvFullUse, "满" + item.least + "元可用")
            .setText(R.id.tvDate, "有效期至" + item.end_use_time_text)
            .setText(R.id.tvScope, "可用范围：" + item.shiyong)
        // "10" shows 去使用 on the highlighted background, while "20" and "30" share the transparent
        // one with 已使用 or 已过期; other statuses leave tvUse unchanged.
        when (item.status) {
            "10" -> {
                holder.setBackgroundResource(R.id.tvUse, R.drawable.all_square_00b6b9_round_15_btn)
                holder.setText(R.id.tvUse, "去使用")
            }
            "20" -> {
                holder.setBackgroundResource(R.id.tvUse, R.drawable.all_square_trans_round_10_btn)
                holder.setText(R.id.tvUse, "已使用")
            }
            "30" -> {
                holder.setBackgroundResource(R.id.tvUse, R.drawable.all_square_trans_round_10_btn)
                holder.setText(R.id.tvUse, "已过期")
            }
        }

    }

}
