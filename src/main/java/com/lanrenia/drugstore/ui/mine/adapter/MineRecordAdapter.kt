/*
 * Lists saved goods with image, name and lowest price, and optional checkboxes for batch
 * selection. Rows of chufang_type "20" show a watermark overlay on a blurred image. Checkbox taps
 * are reported through the base adapter's child-click mechanism. The delete button passed to the
 * constructor reports a position through OnRecordItemClickListener, which must be set before that
 * button is tapped.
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
import com.lanrenia.drugstore.ui.mine.bean.CollectListBean
import jp.wasabeef.glide.transformations.BlurTransformation

class MineRecordAdapter(private val btnDelete: TextView) :BaseQuickAdapter<CollectListBean.DataBeanX.PagedataBean.DataBean,BaseViewHolder>(R.layout.item_mine_record){

    /**
     * This is lateinit, so tapping btnDelete before setOnRecordItemClickListener has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var onRecordItemClickListener: OnRecordItemClickListener
    init {
        addChildClickViewIds(R.id.checkBox)
    }
    fun setOnRecordItemClickListener(onRecordItemClickListener:OnRecordItemClickListener){
        this.onRecordItemClickListener=onRecordItemClickListener
    }
    interface OnRecordItemClickListener{
        fun onRecordDeleteClick(position: Int)
    }
    override fun convert(
        holder: BaseViewHolder,
        item: CollectListBean.DataBeanX.PagedataBean.DataBean
    ) {
        val roundedImageView = holder.getView<RoundedImageView>(R.id.ivGoods)
        val checkBox = holder.getView<CheckBox>(R.id.checkBox)
        // type "20" shows the watermark over a blurred image
        when(item.chufang_type){
            "20"->{
                holder.setVisible(R.id.clWater,true)
                Glide.with(context).load(item.image).apply(RequestOptions.bitmapTransform(BlurTransformation(50))).into(roundedImageView)
            }
            else->{
                holder.setGone(R.id.clWater,true)
                Glide.with(context).load(item.image).into(roundedImageView)
            }
        }
        // Checkbox visibility and checked state are both set from the item on every bind, so a
        // recycled view always shows its current bean's state and never its previous row's.
        if(!item.isShow){
            checkBox.visibility=View.GONE
        }else{
            checkBox.visibility=View.VISIBLE
        }
        checkBox.isChecked=item.isSelect
        holder.setText(R.id.tvName,item.goods_name)
            .setText(R.id.tvPrice,"￥"+item.goods_min_price)
        btnDelete.setOnClickListener {
            onRecordItemClickListener.onRecordDeleteClick(holder.layoutPosition)
        }
    }
}
