/*
 * Binds promotional product entries to the same item_sales rows, showing each product's image and
 * its minimum price after "￥ ".
 */
package com.lanrenia.drugstore.ui.home.adapter

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.lanrenia.drugstore.R
import com.lanrenia.drugstore.ui.home.bean.HomeDataBean

class HomeSalesAdapter : BaseQuickAdapter<HomeDataBean.DataBean.CuxiaoGoodsListBean,BaseViewHolder>(R.layout.item_sales) {
    override fun convert(holder: BaseViewHolder, item: HomeDataBean.DataBean.CuxiaoGoodsListBean) {
        val drugImg = holder.getView<RoundedImageView>(R.id.rivDrug)
        // The image value goes to Glide unchanged, with no "http" check.
        Glide.with(context).load(item.image).into(drugImg)
        holder.setText(R.id.tvPrice, "￥ " + item.goods_min_price)
    }
}
