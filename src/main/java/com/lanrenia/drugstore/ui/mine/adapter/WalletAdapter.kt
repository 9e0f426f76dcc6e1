/*
 * Binds one wallet record to item_my_wallet, showing its source text and time, then a signed,
 * coloured amount chosen by type.
 */
package com.lanrenia.drugstore.ui.mine.adapter

import android.graphics.Color

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanrenia.drugstore.R
import com.lanrenia.drugstore.ui.mine.bean.WalletBean

class WalletAdapter :BaseQuickAdapter<WalletBean.DataBeanX.ListBean.DataBean,BaseViewHolder>(R.layout.item_my_wallet){
    override fun convert(
        holder: BaseViewHolder,
        item: WalletBean.DataBeanX.ListBean.DataBean
    ) {
        //先设置内容再判断状态
        holder.setText(R.id.tvName, item.source_text)
            .setText(R.id.tvTime, item.createtime_text)
        //根据状态设置颜色、余额类型
        when (item.type) {
            // Type 1 prefixes a full-width plus, so money "5.00" reads "＋5.00" in #F47D1C; type 2
            // prefixes "-" in #FD0606. Other types set neither text nor colour on tvNum.
            1 -> {
                holder.setText(R.id.tvNum, "＋${item.money}")
                    .setTextColor(R.id.tvNum, Color.parseColor("#F47D1C"))
            }
            2 -> {
                holder.setText(R.id.tvNum, "-${item.money}")
                    .setTextColor(R.id.tvNum, Color.parseColor("#FD0606"))
            }
        }
    }
}
