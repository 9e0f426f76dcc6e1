/*
 * Binds simple menu entries, each with an icon resource and a label taken from MineCommonBean, and
 * sets both again on every bind.
 */
package com.lanrenia.drugstore.ui.mine.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanrenia.drugstore.R
import com.lanrenia.drugstore.ui.mine.bean.MineCommonBean

class MineCommonAdapter:BaseQuickAdapter<MineCommonBean,BaseViewHolder>(R.layout.item_common_mine){
    override fun convert(holder: BaseViewHolder, item: MineCommonBean) {
        holder.setImageResource(R.id.ivMine,item.image)
        holder.setText(R.id.tvName,item.name)
    }
}
