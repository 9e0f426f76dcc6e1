/*
 * Shows a list of image URL strings, loading each one with Glide into the row's image view;
 * EvaluateAdapter uses it for the nested review image grid.
 */
package com.lanrenia.drugstore.ui.mine.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanrenia.drugstore.R

class ImgAdapter:BaseQuickAdapter<String,BaseViewHolder>(R.layout.item_image) {
    override fun convert(holder: BaseViewHolder, item: String) {
        Glide.with(context).load(item).into(holder.getView<ImageView>(R.id.image))
    }
}
