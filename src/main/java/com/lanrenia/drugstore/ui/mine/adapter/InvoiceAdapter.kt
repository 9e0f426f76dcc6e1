/*
 * Binds invoice rows with name, amount and issue date. The amount line is built as a
 * SpannableString so that only the money part is colored.
 */
package com.lanrenia.drugstore.ui.mine.adapter

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanrenia.drugstore.R
import com.lanrenia.drugstore.ui.mine.bean.InvoiceListBean

class InvoiceAdapter:BaseQuickAdapter<InvoiceListBean.DataBeanX.ListBean.DataBean,BaseViewHolder>(R.layout.item_invoice){
    override fun convert(holder: BaseViewHolder, item: InvoiceListBean.DataBeanX.ListBean.DataBean) {
        val span = SpannableString("开票金额：￥${item.invoice_money}")
        // Index 5 is just past the five-character label "开票金额：", so the red span starts at "￥";
        // for an amount of 12.5 it covers "￥12.5".
        span.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.text_ff0000)),5,span.length,Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        holder.setText(R.id.tvName,item.invoice_name).setText(R.id.tvMoney,span).setText(R.id.tvTime,"开票日期:${item.createtime}")
    }
}
