/*
 * Binds membership history rows, showing each level title with its start and end times taken from
 * the bean's text fields, each time prefixed with a label.
 */
package com.lanrenia.drugstore.ui.mine.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanrenia.drugstore.R
import com.lanrenia.drugstore.ui.mine.bean.VipRecordBean

class MemberRecordAdapter():BaseQuickAdapter<VipRecordBean.DataBeanX.DataBean,BaseViewHolder>(R.layout.item_member){
    override fun convert(holder: BaseViewHolder, item: VipRecordBean.DataBeanX.DataBean) {
        holder.setText(R.id.tvLevel,item.title)
            .setText(R.id.tvEnd,"到期时间:${item.vipendtime_text}")
            .setText(R.id.tvStart,"开通时间:${item.vipbegintime_text}")
    }
}
