/*
 * Binds the goods lines inside an order: image, name, price, attribute text and quantity prefixed
 * with "x". Goods of chufang_type "20" get the watermark overlay and a Glide blur of radius 50, as
 * in MineRecordAdapter.
 */
package com.lanrenia.drugstore.ui.mine.adapter

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.lanrenia.drugstore.R
import com.lanrenia.drugstore.ui.mine.bean.OrderListBean
import jp.wasabeef.glide.transformations.BlurTransformation

class OrderGoodsAdapter():BaseQuickAdapter<OrderListBean.DataBeanX.DataBean.GoodsBean,BaseViewHolder>(R.layout.item_goods_order){
    override fun convert(
        holder: BaseViewHolder,
        item: OrderListBean.DataBeanX.DataBean.GoodsBean
    ) {
        val mImage = holder.getView<RoundedImageView>(R.id.mivGoods)
        // type "20" shows the watermark over a blurred image
        when(item.chufang_type){
            "20"->{
                holder.setVisible(R.id.clWater,true)
                Glide.with(context).load(item.image).apply(RequestOptions.bitmapTransform(BlurTransformation(50))).into(mImage)
            }
            else->{
                holder.setGone(R.id.clWater,true)
                Glide.with(context).load(item.image).into(mImage)
            }
        }
        // The attribute label is removed from the layout when goods_attr is empty and shown again
        // otherwise, because a recycled view may have been hidden by an earlier row; its text is
        // still set in both cases below.
        if(item.goods_attr.isEmpty()){
            holder.setGone(R.id.tvFormat,true)
        }else{
            holder.setVisible(R.id.tvFormat,true)
        }
        holder.setText(R.id.tvName,item.goods_name)
            .setText(R.id.tvPrice,"￥"+item.goods_price)
            .setText(R.id.tvFormat,item.goods_attr)
            .setText(R.id.tvNum,"x"+item.total_num)
    }
}
