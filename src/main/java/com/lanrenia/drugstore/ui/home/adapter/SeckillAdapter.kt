/*
 * Binds seckill goods rows with an image, the name, the lowest price and a status label. The image
 * blur and the clWater overlay follow chufang_type the same way as in the other goods adapters.
 * seckill_status is mapped to one of three fixed labels.
 */
package com.lanrenia.drugstore.ui.home.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanrenia.drugstore.R
import com.lanrenia.drugstore.ui.home.bean.HomeKillBean
import jp.wasabeef.glide.transformations.BlurTransformation

class SeckillAdapter : BaseQuickAdapter<HomeKillBean.DataBean.PagedataBean.DataBeanX, BaseViewHolder>(R.layout.item_second_goods) {
    override fun convert(holder: BaseViewHolder, item: HomeKillBean.DataBean.PagedataBean.DataBeanX) {
        val ivGoods = holder.getView<ImageView>(R.id.ivGoods)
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
        // Codes 0, 1 and 2 each pick a fixed label. Any other value gives an empty string, so
        // tvType is cleared instead of keeping a recycled row's label.
        val status = when (item.seckill_status) {
            0 -> {
                "已结束"
            }
            1 -> {
                "抢购中"
            }
            2 -> {
                "即将开始"
            }
            else -> ""
        }
        // tvType always gets the computed status, the empty string included.
        holder.setText(R.id.tvGoodsName, item.goods_name)
            .setText(R.id.tvGoodsPrice, "￥${item.goods_min_price}")
            .setText(R.id.tvType, status)
    }
}
