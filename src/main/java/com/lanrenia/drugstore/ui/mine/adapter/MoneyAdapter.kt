/*
 * Shows recharge amount options and highlights one of them. selectPosition starts at -1, which
 * matches no row. setSelectPosition stores a new position and redraws every row. convert compares
 * it with each row's layout position, so only that row gets the filled background and every other
 * row gets the gray one.
 */
package com.lanrenia.drugstore.ui.mine.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanrenia.drugstore.R
import com.lanrenia.drugstore.ui.mine.bean.ConfigBean

class MoneyAdapter:BaseQuickAdapter<ConfigBean.DataBean.RechargeMoneylistBean,BaseViewHolder>(R.layout.item_money_recharge){
    private var selectPosition=-1
    override fun convert(holder: BaseViewHolder, item: ConfigBean.DataBean.RechargeMoneylistBean) {
        val tvMoney = holder.getView<TextView>(R.id.tvMoney)
        tvMoney.text=item.title
        if(selectPosition==holder.layoutPosition){
            tvMoney.setBackgroundResource(R.drawable.all_square_solid_00b6b9_round_side_10_btn)
        }else{
            tvMoney.setBackgroundResource(R.drawable.all_square_f5f5f5_round_10_btn)
        }
    }
    fun setSelectPosition(position:Int){
        this.selectPosition=position
        notifyDataSetChanged()
    }
}
