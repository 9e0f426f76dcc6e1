/*
 * Fills a goods row of a return detail from the shared item_goods_order layout, which this adapter
 * shows without the quantity field. Glide loads the image into the rounded view, blurred under the
 * clWater overlay when chufang_type is "20" and plain for any other value. The name, price and
 * attribute text are then set, so goods_price "12" shows as "￥12".
 */
package com.lanrenia.drugstore.ui.mine.adapter

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.lanrenia.drugstore.R
import com.lanrenia.drugstore.ui.mine.bean.ReturnDetailBean

import jp.wasabeef.glide.transformations.BlurTransformation

class RefundGoodsAdapter :BaseQuickAdapter<ReturnDetailBean.DataBean.OrderBean.GoodsBean,BaseViewHolder>(R.layout.item_goods_order) {
    override fun convert(
        holder: BaseViewHolder,
        item: ReturnDetailBean.DataBean.OrderBean.GoodsBean
    ) {
        val view = holder.getView<RoundedImageView>(R.id.mivGoods)
        //隐藏数量
        holder.setGone(R.id.tvNum,true)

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
                // Resetting clWater in this branch keeps a recycled holder from carrying the
                // previous row's overlay.
                holder.setGone(R.id.clWater, true)
                Glide.with(context)
                    .load(item.image)
                    .into(view)
            }
        }
        //显示规格、隐藏规格
        if (item.goods_attr.isEmpty()){
            // The empty check only chooses GONE or VISIBLE; tvFormat still receives the text below
            // either way.
            holder.setGone(R.id.tvFormat,true)
        }else if (item.goods_attr.isNotEmpty()){
            holder.setVisible(R.id.tvFormat,true)
        }
        //设置商品信息
        holder.setText(R.id.tvName,item.goods_name)
            .setText(R.id.tvMoney,"￥${item.goods_price}")
            .setText(R.id.tvFormat,item.goods_attr)

    }
}
