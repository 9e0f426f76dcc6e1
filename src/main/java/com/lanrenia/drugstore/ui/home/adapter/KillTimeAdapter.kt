/*
 * Shows each seckill time slot's time and state text, styled either as the one selected slot or by
 * the slot's status code. The host calls setSelect with a row position, which stores it and
 * rebinds every row so the old highlight is cleared and the new one is drawn.
 */
package com.lanrenia.drugstore.ui.home.adapter

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanrenia.drugstore.R
import com.lanrenia.drugstore.ui.home.bean.KillTimeBean

class KillTimeAdapter : BaseQuickAdapter<KillTimeBean.DataBean.SeckillTimeBean, BaseViewHolder>(R.layout.item_kill_time) {
    /**
     * Position of the highlighted row. The starting value of -1 matches no layout position, so no
     * row is highlighted until setSelect is called.
     */
    var selectPosition = -1

    override fun convert(holder: BaseViewHolder, item: KillTimeBean.DataBean.SeckillTimeBean) {
        holder.setText(R.id.tvStart, item.time)
            .setText(R.id.tvType, item.state)
        if (selectPosition == holder.layoutPosition) {
            holder.setTextColor(R.id.tvStart, ContextCompat.getColor(context, R.color.text_00b6b9))
                .setTextColor(R.id.tvType, ContextCompat.getColor(context, R.color.text_white))
                .setBackgroundResource(R.id.tvType, R.drawable.all_square_00b6b9_round_15_btn)
        } else {
            // Each branch sets both text colors and clears the tvType background to 0, which
            // undoes any highlight a recycled holder still carries. A status other than 0, 1 or 2
            // sets none of these.
            when (item.status) {
                0 -> {
                    holder.setTextColor(R.id.tvStart, ContextCompat.getColor(context, R.color.text_999999))
                        .setTextColor(R.id.tvType, ContextCompat.getColor(context, R.color.text_999999))
                        .setBackgroundColor(R.id.tvType, 0)
                }
                1 -> {
                    holder.setTextColor(R.id.tvStart, ContextCompat.getColor(context, R.color.text_333333))
                        .setTextColor(R.id.tvType, ContextCompat.getColor(context, R.color.text_333333))
                        .setBackgroundColor(R.id.tvType, 0)
                }
                2 -> {
                    holder.setTextColor(R.id.tvStart, ContextCompat.getColor(context, R.color.text_333333))
                        .setTextColor(R.id.tvType, ContextCompat.getColor(context, R.color.text_333333))
                        .setBackgroundColor(R.id.tvType, 0)
                }
            }
        }
    }

    fun setSelect(position: Int) {
        selectPosition = position
        // Rebinding every row means the old highlighted position needs no separate tracking.
        notifyDataSetChanged()
    }
}
