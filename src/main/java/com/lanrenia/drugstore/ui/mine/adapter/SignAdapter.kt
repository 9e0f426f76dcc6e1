/*
 * Styles one day cell of the current week's sign-in strip from item_mine_sign. The signed code
 * picks the background drawable, the icon and the text colour of the score. The score and short
 * date text are then set for every cell, whatever the code.
 */
package com.lanrenia.drugstore.ui.mine.adapter

import android.graphics.Color
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanrenia.drugstore.R
import com.lanrenia.drugstore.ui.mine.bean.SignListBean

class SignAdapter :
    BaseQuickAdapter<SignListBean.DataBean.ThisweekDaysBean, BaseViewHolder>(R.layout.item_mine_sign) {
    override fun convert(holder: BaseViewHolder, item: SignListBean.DataBean.ThisweekDaysBean) {
        val llBg = holder.getView<LinearLayout>(R.id.llBg)
        val ivSign = holder.getView<ImageView>(R.id.ivSign)
        val tvGold = holder.getView<TextView>(R.id.tvGold)
        val tvDay = holder.getView<TextView>(R.id.tvDay)
        // Only 10, 20 and 30 are handled; with any other code the background, icon and colour are
        // left as they were, so a recycled cell keeps what it last showed.
        when(item.signed){
            10 ->{
                llBg.setBackgroundResource(R.drawable.all_square_fbf6e3_round_5_btn)
                ivSign.setImageResource(R.drawable.icon_coin_gold)
                tvGold.setTextColor(Color.parseColor("#FDAB0C"))
            }
            // Code 20 keeps the same background as 10 but swaps to the icon_signed image and the
            // text_333333 colour.
            20 ->{
                llBg.setBackgroundResource(R.drawable.all_square_fbf6e3_round_5_btn)
                ivSign.setImageResource(R.drawable.icon_signed)
                tvGold.setTextColor(ContextCompat.getColor(context,R.color.text_333333))
            }
            30 ->{
                llBg.setBackgroundResource(R.drawable.all_square_eef0f6_round_5_btn)
                ivSign.setImageResource(R.drawable.icon_coin_gray)
                tvGold.setTextColor(ContextCompat.getColor(context,R.color.text_999999))
            }
        }
        tvGold.text = item.score
        holder.setText(R.id.tvDay,item.shortdate)
    }

}
