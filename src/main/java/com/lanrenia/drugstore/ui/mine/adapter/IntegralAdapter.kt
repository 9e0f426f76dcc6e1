/*
 * Lists points history rows with their source text and time, and formats the score by its type so
 * gains and losses look different.
 */
package com.lanrenia.drugstore.ui.mine.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanrenia.drugstore.R
import com.lanrenia.drugstore.ui.mine.bean.PointsBean

class IntegralAdapter :BaseQuickAdapter<PointsBean.DataBeanX.ListBean.DataBean,BaseViewHolder>(R.layout.item_points){
    override fun convert(holder: BaseViewHolder, item: PointsBean.DataBeanX.ListBean.DataBean) {
        holder.setText(R.id.tvName,item.source_text).setText(R.id.tvTime,item.createtime_text)
        // Only types 1 and 2 set the score view; for example, type 1 with score 10 shows "＋10" in
        // orange, and type 2 with score 10 shows "-10" in red.
        when(item.type){
            1 ->{
                holder.setText(R.id.tvScore,"＋"+item.score).setTextColor(R.id.tvScore,Color.parseColor("#F47D1C"))
            }
            2->{
                holder.setText(R.id.tvScore,"-"+item.score).setTextColor(R.id.tvScore,Color.parseColor("#FD0606"))
            }
        }
    }
}
