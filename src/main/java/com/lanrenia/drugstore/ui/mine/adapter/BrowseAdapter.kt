/*
 * Binds browse-record rows with image, name and lowest price, plus a selection checkbox. Items
 * whose chufang_type is "20" get a blurred image with the clWater overlay shown; others load the
 * image directly and hide clWater. Deletion is reported to the registered
 * OnBrowseItemClickListener through the btnDelete view passed in.
 */
package com.lanrenia.drugstore.ui.mine.adapter

import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.lanrenia.drugstore.R
import com.lanrenia.drugstore.ui.mine.bean.BrowseBean

import jp.wasabeef.glide.transformations.BlurTransformation

class BrowseAdapter(private val btnDelete: TextView) : BaseQuickAdapter<BrowseBean.DataBeanX.PagedataBean.DataBean, BaseViewHolder>(R.layout.item_mine_record) {
    init {
        addChildClickViewIds(R.id.cbSelect)
    }


    interface OnBrowseItemClickListener {
        fun onBrowseDeleteClick(position: Int)
    }

    /**
     * Because this is lateinit, setOnBrowseItemClickListener must be called before a delete tap,
     * or reading it throws UninitializedPropertyAccessException.
     */
    private lateinit var onBrowseItemClickListener: OnBrowseItemClickListener

    fun setOnBrowseItemClickListener(onBrowseItemClickListener: OnBrowseItemClickListener) {
        this.onBrowseItemClickListener = onBrowseItemClickListener
    }

    override fun convert(holder: BaseViewHolder, item: BrowseBean.DataBeanX.PagedataBean.DataBean) {
        val ivGoods = holder.getView<RoundedImageView>(R.id.ivGoods)
        val cbSelect:CheckBox = holder.getView(R.id.cbSelect)
        if (item.chufang_type!="20") {
            // Visibility is set in both branches because rows are recycled and would otherwise
            // keep a previous item's overlay.
            holder.setGone(R.id.clWater,true)
            Glide.with(context).load(item.image).into(ivGoods)
        } else {
            holder.setVisible(R.id.clWater,true)
            Glide.with(context)
                .load(item.image)
                .apply(RequestOptions.bitmapTransform(BlurTransformation(50)))
                .into(ivGoods)
        }
        // isShow and isSelect are reapplied on every bind for the same reason, so the checkbox
        // matches the item rather than the recycled row.
        if (!item.isShow) {
            cbSelect.visibility = View.GONE
        } else {
            cbSelect.visibility = View.VISIBLE
        }
        cbSelect.isChecked = item.isSelect
        holder.setText(R.id.tvName, item.goods_name).setText(
            R.id.tvPrice,
            "￥" + item.goods_min_price
        )
        btnDelete.setOnClickListener {
            onBrowseItemClickListener.onBrowseDeleteClick(holder.layoutPosition)
        }
    }
}
