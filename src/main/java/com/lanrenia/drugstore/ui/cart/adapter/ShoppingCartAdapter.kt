/*
 * Binds shopping-cart rows in a BaseQuickAdapter list, showing checkbox, name, spec text, price
 * and quantity, and loading the image with Glide. Taps on the row controls reach the caller
 * through the base adapter's child-click mechanism. The delete TextView passed in is wired to
 * OnCartDelClickListener during binding, so setOnCartItemClickListener must be called before any
 * row binds, because the listener is lateinit.
 */
package com.lanrenia.drugstore.ui.cart.adapter

import android.widget.CheckBox
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.lanrenia.drugstore.R
import com.lanrenia.drugstore.ui.cart.bean.CartBean

import jp.wasabeef.glide.transformations.BlurTransformation

class ShoppingCartAdapter(private val tvDelete: TextView) : BaseQuickAdapter<CartBean.DataBean.GoodsListBean, BaseViewHolder>(
    R.layout.item_shop_cart, null
) {

    private lateinit var onCartDelClickListener: OnCartDelClickListener

    init {
        // Registering these ids makes the base adapter forward taps on them to its item-child
        // click listener, which tells select, spec, decrement and increment apart by view id.
        addChildClickViewIds(R.id.cbCartItem, R.id.tvFormat, R.id.tvNumSubtract, R.id.tvNumAdd)
    }

    fun setOnCartItemClickListener(onCartDelClickListener: OnCartDelClickListener) {
        this.onCartDelClickListener = onCartDelClickListener
    }

    override fun convert(holder: BaseViewHolder, item: CartBean.DataBean.GoodsListBean) {
        val cbItem: CheckBox = holder.getView(R.id.cbCartItem)
        val rivGoods: RoundedImageView = holder.getView(R.id.mivGoods)

        when (item.chufang_type) {
            "20" -> {
                holder.setVisible(R.id.clWater, true)
                // Type "20" goods show a watermark and a blurred image
                Glide.with(context)
                    .load(item.image)
                    .apply(RequestOptions.bitmapTransform(BlurTransformation(50)))
                    .into(rivGoods)
            }
            else -> {
                holder.setGone(R.id.clWater, true)
                Glide.with(context).load(item.image).into(rivGoods)
            }
        }

        // Set on every bind because a recycled holder still carries the previous item's checked
        // state.
        cbItem.isChecked = item.isSelect

        holder.setText(R.id.tvName, item.goods_name)
            .setText(R.id.tvFormat, item.goods_sku_attr)
            .setText(R.id.tvPrice, item.goods_price)
            .setText(R.id.tvNum, item.total_num.toString())

        tvDelete.setOnClickListener { onCartDelClickListener.onItemDelClick(holder.layoutPosition) }
    }

    interface OnCartDelClickListener {
        fun onItemDelClick(position: Int)
    }
}
