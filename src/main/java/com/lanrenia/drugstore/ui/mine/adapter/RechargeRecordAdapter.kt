/*
 * Binds recharge history rows, showing the order number and payment time with text labels, and the
 * paid amount as given, with no currency sign added.
 */
package com.lanrenia.drugstore.ui.mine.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanrenia.drugstore.R
import com.lanrenia.drugstore.ui.mine.bean.RechargeRecordBean

class RechargeRecordAdapter:BaseQuickAdapter<RechargeRecordBean.DataBeanX.DataBean,BaseViewHolder>(R.layout.item_recharge) {
    override fun convert(
        holder: BaseViewHolder,
        item: RechargeRecordBean.DataBeanX.DataBean
    ) {
        holder.setText(R.id.tvNumber,"订单号：${item.order_no}").setText(R.id.tvTime,"支付时间:${item.paytime_text}").setText(R.id.tvMoney,item.payamount)
    }
}
