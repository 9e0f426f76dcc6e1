/*
 * Binds the goods lines of an order detail: image, name, attributes, unit price and quantity.
 */
package com.lanrenia.drugstore.ui.mine.adapter

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.lanrenia.drugstore.R
import com.lanrenia.drugstore.ui.mine.bean.OrderDetailBean

import jp.wasabeef.glide.transformations.BlurTransformation

class DetailGoodsAdapter :
    BaseQuickAdapter<OrderDetailBean.DataBean.OrderBean.GoodsBean, BaseViewHolder>(R.layout.item_order_goods) {
    override fun convert(holder: BaseViewHolder, item: OrderDetailBean.DataBean.OrderBean.GoodsBean) {
        val mivGoods = holder.getView<RoundedImageView>(R.id.mivGoods)
        // chufang_type "20" shows the clWater overlay and a blurred image with radius 50; any
        // other value hides the overlay and loads the image as is.
        if (item.chufang_type!="20") {
            holder.setGone(R.id.clWater,true)
            Glide.with(context).load(item.image).into(mivGoods)
        } else {
            holder.setVisible(R.id.clWater,true)
            Glide.with(context)
                .load(item.image)
                .apply(RequestOptions.bitmapTransform(BlurTransformation(50)))
                .into(mivGoods)
        }
        // tvFormat is hidden when goods_attr is empty and shown otherwise, set on each bind
        // because rows are recycled.
        if (item.goods_attr.isEmpty()){
            holder.setGone(R.id.tvFormat, true)
        }else{
            holder.setVisible(R.id.tvFormat, true)
        }
        // Price gets a ￥ prefix and quantity an X prefix, e.g. total_num 3 shows "X3".
        holder.setText(R.id.tvName, item.goods_name).setText(R.id.tvFormat, item.goods_attr)
            .setText(R.id.tvPrice, "￥" + item.goods_price).setText(R.id.tvNum, "X" + item.total_num)
    }
}
