/*
 * Binds promoted goods rows with an image, an overlay, a struck-through list price, the lowest
 * price, the name and the sales count. When chufang_type is "20", the image is loaded blurred and
 * clWater is shown. Any other value, null included, loads the image plainly and hides clWater.
 */
package com.lanrenia.drugstore.ui.home.adapter

import android.graphics.Paint
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanrenia.drugstore.R
import com.lanrenia.drugstore.ui.home.bean.PromoteBean
import jp.wasabeef.glide.transformations.BlurTransformation

class PromotionAdapter : BaseQuickAdapter<PromoteBean.DataBean.PagedataBean.DataBeanX, BaseViewHolder>(R.layout.item_promotion_goods) {
    override fun convert(holder: BaseViewHolder, item: PromoteBean.DataBean.PagedataBean.DataBeanX) {
        val ivGoods = holder.getView<ImageView>(R.id.ivGoods)
        val tvPrice = holder.getView<TextView>(R.id.tvPrice)
        // Both branches set clWater's visibility, because holders are reused and a row once bound
        // with "20" would otherwise keep its overlay.
        when (item.chufang_type) {
            "20" -> {
                holder.setVisible(R.id.clWater, true)
                Glide.with(context)
                    .load(item.image)
                    .apply(RequestOptions.bitmapTransform(BlurTransformation(50)))
                    .into(ivGoods)
            }
            else -> {
                holder.setGone(R.id.clWater, true)
                Glide.with(context)
                    .load(item.image)
                    .into(ivGoods)
            }
        }
        tvPrice.text = "￥${item.goods_max_line_price}"
        // ORing the flag in keeps the other paint flags, and it changes nothing when a recycled
        // view already has the flag set.
        tvPrice.paint.flags = tvPrice.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
        holder.setText(R.id.tvGoodsName, item.goods_name)
            .setText(R.id.tvGoodsPrice, "￥${item.goods_min_price}")
            .setText(R.id.tvSell, "已售${item.goods_sales}")
    }
}
