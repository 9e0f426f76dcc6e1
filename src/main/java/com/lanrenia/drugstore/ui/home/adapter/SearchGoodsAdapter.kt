/*
 * Binds goods search results into rows showing a rounded image, the name, the lowest price and the
 * sales count. When chufang_type equals "20", the image is blurred and clWater is made visible.
 * Otherwise the image loads unblurred and clWater is gone.
 */
package com.lanrenia.drugstore.ui.home.adapter

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.lanrenia.drugstore.R
import com.lanrenia.drugstore.ui.classify.bean.ClassifyGoodsBean
import jp.wasabeef.glide.transformations.BlurTransformation

class SearchGoodsAdapter : BaseQuickAdapter<ClassifyGoodsBean.DataBean.PagedataBean.DataBeanX, BaseViewHolder>(R.layout.item_search_goods) {
    override fun convert(holder: BaseViewHolder, item: ClassifyGoodsBean.DataBean.PagedataBean.DataBeanX) {
        val mivGoods = holder.getView<RoundedImageView>(R.id.mivGoods)
        // clWater is set in both branches, so a reused holder never keeps the overlay state of the
        // item it showed before.
        when (item.chufang_type) {
            "20" -> {
                holder.setVisible(R.id.clWater, true)
                Glide.with(context)
                    .load(item.image)
                    .apply(RequestOptions.bitmapTransform(BlurTransformation(50)))
                    .into(mivGoods)
            }
            else -> {
                holder.setGone(R.id.clWater, true)
                Glide.with(context)
                    .load(item.image)
                    .into(mivGoods)
            }
        }
        // The price text gets the ￥ sign in front of goods_min_price.
        holder.setText(R.id.tvGoodsName, item.goods_name)
            .setText(R.id.tvGoodsPrice, "￥${item.goods_min_price}")
            .setText(R.id.tvSell, "已售${item.goods_sales}")
    }
}
