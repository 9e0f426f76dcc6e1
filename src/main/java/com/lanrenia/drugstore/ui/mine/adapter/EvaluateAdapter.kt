/*
 * Binds one review per row: avatar, nickname, date, text and star rating, plus a nested
 * three-column grid of the review's image URLs drawn by ImgAdapter. BaseQuickAdapter calls convert
 * each time a row is bound, so the inner image list is rebuilt on every bind.
 */
package com.lanrenia.drugstore.ui.mine.adapter

import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.willy.ratingbar.ScaleRatingBar
import com.lanrenia.drugstore.R
import com.lanrenia.drugstore.ui.mine.bean.EvaluateListBean

class EvaluateAdapter() : BaseQuickAdapter<EvaluateListBean.DataBeanX.ListBean.DataBean, BaseViewHolder>(
    R.layout.item_evaluate){
    override fun convert(
        holder: BaseViewHolder,
        item: EvaluateListBean.DataBeanX.ListBean.DataBean
    ) {
        val ratingBar = holder.getView<ScaleRatingBar>(R.id.ratingBar)
        val rvImages = holder.getView<RecyclerView>(R.id.rvImages)
        Glide.with(context).load(item.userInfo.avatar).into(holder.getView<ImageView>(R.id.ivHead))
        holder.setText(R.id.tvName,item.userInfo.nickname)
            .setText(R.id.tvDate,item.createtime)
            .setText(R.id.tvContent,item.content)
        ratingBar.rating=item.star
        // A new ImgAdapter and GridLayoutManager are made on each bind, so a recycled row never
        // keeps the image list of the review it showed before.
        val imgAdapter = ImgAdapter()
        imgAdapter.setNewInstance(item.imgs_url)
        rvImages.layoutManager=GridLayoutManager(context,3)
        rvImages.adapter=imgAdapter
    }
}
