/*
 * Binds each notice to a row. Glide loads item.image into ivNotice, and the title and
 * createtime_text fields fill the two text views.
 */
package com.lanrenia.drugstore.ui.home.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanrenia.drugstore.R
import com.lanrenia.drugstore.ui.home.bean.NoticeListBean

class NoticeAdapter : BaseQuickAdapter<NoticeListBean.DataBean.DataBeanX, BaseViewHolder>(R.layout.item_notice) {
    override fun convert(holder: BaseViewHolder, item: NoticeListBean.DataBean.DataBeanX) {
        val ivNotice = holder.getView<ImageView>(R.id.ivNotice)
        // The request is tied to the adapter's context, so Glide manages the load within that
        // context's lifecycle.
        Glide.with(context)
            .load(item.image)
            .into(ivNotice)
        holder.setText(R.id.tvNotice, item.title)
            .setText(R.id.tvTime, item.createtime_text)
    }
}
