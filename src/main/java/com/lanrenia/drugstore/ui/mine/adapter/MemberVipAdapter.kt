/*
 * Shows membership levels for purchase, each with a title, a current price and a struck-through
 * original price, and marks one row as selected. The caller picks a row through setSelect, which
 * stores the position and redraws all rows. convert then compares each row's layout position with
 * it to choose the selected or unselected icon and colors.
 */
package com.lanrenia.drugstore.ui.mine.adapter

import android.graphics.Color
import android.graphics.Paint
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanrenia.drugstore.R
import com.lanrenia.drugstore.ui.mine.bean.VipListBean

class MemberVipAdapter():BaseQuickAdapter<VipListBean.DataBean.ListdataBean,BaseViewHolder>(R.layout.item_vip_level){
    /**
     * The starting value of -1 matches no row, so nothing is selected until setSelect is called.
     */
    var selectPosition=-1
    override fun convert(holder: BaseViewHolder, item: VipListBean.DataBean.ListdataBean) {
        val tvPrice = holder.getView<TextView>(R.id.tvPrice)
        val tvOldPrice = holder.getView<TextView>(R.id.tvOldPrice)
        val ivLevel = holder.getView<ImageView>(R.id.ivLevel)
        holder.setText(R.id.tvName,item.title)
        val span=SpannableString("￥${item.prices}")
        // The span starts at index 1, so the leading "￥" keeps its normal size and only the price
        // digits are drawn at 30; the true flag makes that size dip rather than pixels.
        span.setSpan(AbsoluteSizeSpan(30,true),1,span.length,Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        tvPrice.text=span
        tvOldPrice.text="原价￥${item.line_prices}"
        tvOldPrice.paint.flags= Paint.STRIKE_THRU_TEXT_FLAG
        if(selectPosition==holder.layoutPosition){
            ivLevel.setImageResource(R.drawable.icon_vip_selected)
            holder.setTextColor(R.id.tvName,ContextCompat.getColor(context,R.color.text_333333))
            tvPrice.setTextColor(Color.parseColor("#AB4A24"))
        }else{
            ivLevel.setImageResource(R.drawable.icon_vip_unselect)
            holder.setTextColor(R.id.tvName,Color.parseColor("#FBE3C3"))
            tvPrice.setTextColor(Color.parseColor("#FBE3C3"))
        }
    }
    fun setSelect(position:Int){
        this.selectPosition=position
        notifyDataSetChanged()
    }
}
