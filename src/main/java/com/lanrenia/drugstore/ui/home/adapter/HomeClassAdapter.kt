/*
 * Binds top-level category entries to item_top_class rows, loading each image into a circular view
 * and showing the category name.
 */
package com.lanrenia.drugstore.ui.home.adapter

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanrenia.drugstore.R
import com.lanrenia.drugstore.ui.home.bean.HomeDataBean
import de.hdodenhof.circleimageview.CircleImageView

class HomeClassAdapter : BaseQuickAdapter<HomeDataBean.DataBean.FirstCategoryListBean, BaseViewHolder>(R.layout.item_top_class) {
    override fun convert(holder: BaseViewHolder, item: HomeDataBean.DataBean.FirstCategoryListBean) {
       val circleImg = holder.getView<CircleImageView>(R.id.civClass)
        // The image value goes to Glide unchanged, with no "http" check.
        Glide.with(context).load(item.image).into(circleImg)
        holder.setText(R.id.tvName, item.name)
    }

}
