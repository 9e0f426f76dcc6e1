/*
 * Binds HomeKillBean product entries to item_sales rows, loading the image into a rounded view and
 * showing the minimum price after "￥ ".
 */
package com.lanrenia.drugstore.ui.home.adapter

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.lanrenia.drugstore.R
import com.lanrenia.drugstore.ui.home.bean.HomeKillBean

class HomeInstantAdapter : BaseQuickAdapter<HomeKillBean.DataBean.PagedataBean.DataBeanX, BaseViewHolder>(R.layout.item_sales) {
    override fun convert(holder: BaseViewHolder, item: HomeKillBean.DataBean.PagedataBean.DataBeanX) {
        val drugImg = holder.getView<RoundedImageView>(R.id.rivDrug)
        Glide.with(context).load(item.image).into(drugImg)
        // With goods_min_price "9.9", the label shows "￥ 9.9".
        holder.setText(R.id.tvPrice, "￥ " + item.goods_min_price)
    }
}
