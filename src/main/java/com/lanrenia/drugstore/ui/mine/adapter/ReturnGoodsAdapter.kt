/*
 * Fills a goods row inside a return list entry using the item_goods_order layout, with the
 * quantity field always hidden. Glide loads the product image into the rounded view and, for a
 * chufang_type of "20", blurs it and shows the clWater overlay; any other value loads it plain and
 * hides the overlay. Name, price with a "￥" prefix and attribute text follow.
 */
package com.lanrenia.drugstore.ui.mine.adapter

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.lanrenia.drugstore.R
import com.lanrenia.drugstore.ui.mine.bean.ReturnListBean

import jp.wasabeef.glide.transformations.BlurTransformation

class ReturnGoodsAdapter :BaseQuickAdapter<ReturnListBean.DataBeanX.ListBean.DataBean.OrderBean.GoodsBean,BaseViewHolder>(R.layout.item_goods_order) {
    override fun convert(holder: BaseViewHolder, item: ReturnListBean.DataBeanX.ListBean.DataBean.OrderBean.GoodsBean) {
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
                // Every bind sets clWater explicitly, since recycled holders keep the visibility
                // of the row they showed before.
                holder.setGone(R.id.clWater, true)
                Glide.with(context)
                    .load(item.image)
                    .into(view)
            }
        }
        //显示规格、隐藏规格
        if (item.goods_attr.isEmpty()){
            // Using GONE lets the row collapse where goods_attr is empty.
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
