/*
 * Binds product entries to item_home_goods rows, showing the image, name, price and sales count.
 * The chufang_type field decides whether the image is blurred and the clWater overlay shown.
 */
package com.lanrenia.drugstore.ui.home.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanrenia.drugstore.R
import com.lanrenia.drugstore.ui.classify.bean.ClassifyGoodsBean
import jp.wasabeef.glide.transformations.BlurTransformation

class HomeGoodsAdapter : BaseQuickAdapter<ClassifyGoodsBean.DataBean.PagedataBean.DataBeanX, BaseViewHolder>(R.layout.item_home_goods) {

    override fun convert(holder: BaseViewHolder, item: ClassifyGoodsBean.DataBean.PagedataBean.DataBeanX) {
        val imageView = holder.getView<ImageView>(R.id.ivGoods)
        // For type "20" the overlay is shown and the image is blurred with radius 50. Every other
        // value hides the overlay and loads the image plainly. Because both branches set the
        // overlay's visibility, a reused row never keeps the previous item's state.
        when (item.chufang_type) {
            "20" -> {
                holder.setVisible(R.id.clWater, true)
                Glide.with(context).load(item.image).apply(RequestOptions.bitmapTransform(BlurTransformation(50))).into(imageView)
            }
            else -> {
                holder.setGone(R.id.clWater, true)
                Glide.with(context).load(item.image).into(imageView)
            }
        }
        holder.setText(R.id.tvName, item.goods_name)
            .setText(R.id.tvPrice, "￥" + item.goods_min_price)
            .setText(R.id.tvSales, "已售" + item.goods_sales)
    }
}
