/*
 * Binds each confirm-order goods line to an item_order_goods row with its image, name, SKU
 * attribute, price and quantity. Rows whose chufang_type equals "20" get a blurred image with blur
 * radius 50 and the clWater view shown. All other rows load the image plain with clWater gone.
 */
package com.lanrenia.drugstore.ui.classify.adapter

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.lanrenia.drugstore.R
import com.lanrenia.drugstore.ui.classify.bean.CartOrderBean
import jp.wasabeef.glide.transformations.BlurTransformation

class ConfirmOrderAdapter : BaseQuickAdapter<CartOrderBean.DataBean.GoodsListBean, BaseViewHolder>(R.layout.item_order_goods) {
    override fun convert(holder: BaseViewHolder, item: CartOrderBean.DataBean.GoodsListBean) {
        val mivGoods = holder.getView<RoundedImageView>(R.id.mivGoods)
        // Both branches set clWater and tvFormat explicitly because RecyclerView reuses row views,
        // so a state set for one item would otherwise carry over to the next.
        if (item.chufang_type!="20"){
            holder.setGone(R.id.clWater,true)
            Glide.with(context).load(item.image).into(mivGoods)
        }else{
            holder.setVisible(R.id.clWater,true)
            Glide.with(context).load(item.image).apply(RequestOptions.bitmapTransform(BlurTransformation(50))).into(mivGoods)
        }

        if (item.goods_sku_attr.isEmpty()){
            holder.setGone(R.id.tvFormat,true)
        }else{
            holder.setVisible(R.id.tvFormat,true)

        }
        holder
            .setText(R.id.tvGoodName,item.goods_name)
            .setText(R.id.tvFormat,item.goods_sku_attr)
            .setText(R.id.tvPrice,"￥${item.goods_price}")
            .setText(R.id.tvNum,"X"+item.total_num)
    }
}
