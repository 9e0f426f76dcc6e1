/*
 * Lists invited users with a circular avatar, nickname and join time. The type passed to the
 * constructor applies to every row alike and decides whether the right-hand image is shown.
 */
package com.lanrenia.drugstore.ui.mine.adapter

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanrenia.drugstore.R
import com.lanrenia.drugstore.ui.mine.bean.UnderBean
import de.hdodenhof.circleimageview.CircleImageView

class InviteLevelAdapter(val type: Int) : BaseQuickAdapter<UnderBean.DataBeanX.ListBean.DataBean, BaseViewHolder>(
    R.layout.item_invite_level){
    override fun convert(holder: BaseViewHolder, item: UnderBean.DataBeanX.ListBean.DataBean) {
        val ivCircleAvatar = holder.getView<CircleImageView>(R.id.ivHead)
        Glide.with(context).load(item.avatar).into(ivCircleAvatar)
        holder.setText(R.id.tvNick,item.nickname).setText(R.id.tvTime,item.createtime)
        // Type 1 shows ivRight and type 2 removes it from the layout; any other value leaves its
        // visibility as the layout or an earlier bind left it.
        when(type){
            1->{
                holder.setVisible(R.id.ivRight,true)
            }
            2->{
                holder.setGone(R.id.ivRight,true)
            }
        }
    }
}
