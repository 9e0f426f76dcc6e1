/*
 * Fills each goods-detail basic-info row with its title and intro; the base adapter starts with a
 * null list and supplies data and holder recycling.
 */
package com.lanrenia.drugstore.ui.classify.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanrenia.drugstore.R
import com.lanrenia.drugstore.ui.home.bean.GoodsDetailBean

class BasicAdapter :
    BaseQuickAdapter<GoodsDetailBean.DataBean.DetailBean.BasicBean, BaseViewHolder>(R.layout.item_goods_basic, null) {

    override fun convert(holder: BaseViewHolder, item: GoodsDetailBean.DataBean.DetailBean.BasicBean) {
        holder.setText(R.id.tvTitle, item.title)
            .setText(R.id.tvContent, item.intro)
    }
}
