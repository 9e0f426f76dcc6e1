/*
 * Shows one VIP benefit cell from item_vip_info: Glide loads the benefit image and the title goes
 * into tvName.
 */
package com.lanrenia.drugstore.ui.mine.adapter

import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanrenia.drugstore.R
import com.lanrenia.drugstore.ui.mine.bean.VipListBean

class VipInfoAdapter :
    BaseQuickAdapter<VipListBean.DataBean.VipQuanyiBean, BaseViewHolder>(R.layout.item_vip_info) {
    override fun convert(holder: BaseViewHolder, item: VipListBean.DataBean.VipQuanyiBean) {
        val view = holder.getView<ImageView>(R.id.ivSign)
        val tv = holder.getView<TextView>(R.id.tvName)
        Glide.with(context).load(item.image)
            .into(view)
        when(holder.layoutPosition){
            // At layout position 2 the title is broken after its third character, so "ABCDEFG"
            // becomes "ABC" over "DEFG"; a title shorter than three characters makes substring
            // throw.
            2 ->{
                tv.text = "${item.title.substring(0,3)}\n${item.title.substring(3,item.title.length)}"
            }
            else ->{
                tv.text = item.title
            }
        }
    }
}
