/*
 * Fills a goods row of an order detail list from the item_refund_goods layout. Glide loads the
 * product image into the rounded image view, blurring it and showing the clWater overlay for a
 * chufang_type of "20", and loading it plain otherwise. Name, attribute, price and quantity are
 * then written, so goods_price "9.90" with total_num 2 shows as "￥9.90" and "X2".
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

class RefundAdapter :BaseQuickAdapter<OrderDetailBean.DataBean.OrderBean.GoodsBean,BaseViewHolder>(R.layout.item_refund_goods) {
    override fun convert(holder: BaseViewHolder, item: OrderDetailBean.DataBean.OrderBean.GoodsBean) {
        val view = holder.getView<RoundedImageView>(R.id.mivGoods)

        //chufang_type为20时显示水印并模糊商品图
        when (item.chufang_type) {
            "20" -> {
                holder.setVisible(R.id.clWater, true)
                Glide.with(context)
                    .load(item.image)
                    .apply(RequestOptions.bitmapTransform(BlurTransformation(50)))
                    .into(view)
            }
            else -> {
                // Both branches set clWater's visibility because the holder may be recycled from a
                // row that showed the overlay.
                holder.setGone(R.id.clWater, true)
                Glide.with(context)
                    .load(item.image)
                    .into(view)
            }
        }
        //隐藏规格、显示规格
        if (item.goods_attr.isEmpty()){
            // GONE rather than INVISIBLE, so an empty goods_attr leaves no gap in the row; the
            // empty text is still set below.
            holder.setGone(R.id.tvFormat,true)
        }else{
            holder.setVisible(R.id.tvFormat,true)
        }
        //设置商品信息
        holder.setText(R.id.tvName,item.goods_name)
            .setText(R.id.tvFormat,item.goods_attr)
            .setText(R.id.tvMoney,"￥${item.goods_price}")
            .setText(R.id.tvNum,"X${item.total_num}")
    }
}
