/*
 * Lists the spec groups of a seckill goods detail. Each row shows the group name above a
 * three-column grid of that group's spec_items. Every bind builds a new AttrKillSelectAdapter for
 * the inner grid and passes its item clicks outward, adding this row's position to the clicked
 * item and its position within the group. A single optional OnSpaceItemClickListener receives each
 * passed-on click.
 */
package com.lanrenia.drugstore.ui.home.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanrenia.drugstore.R
import com.lanrenia.drugstore.ui.home.bean.KillDetailBean

class SpaceSeckillAdapter(val context: Context, private val specAttrBeans: List<KillDetailBean.DataBean.SpecDataBean.SpecAttrBean>) :
    RecyclerView.Adapter<SpaceSeckillAdapter.SpaceViewHolder>() {
    /**
     * The listener is read only when a click arrives, so it may be set before or after the list is
     * shown. While it is null, clicks are dropped.
     */
    private var onSpaceItemClickListener: OnSpaceItemClickListener? = null

    fun setOnSpaceItemClickListener(onSpaceItemClickListener: OnSpaceItemClickListener?) {
        this.onSpaceItemClickListener = onSpaceItemClickListener
    }

    inner class SpaceViewHolder : RecyclerView.ViewHolder {
        var tvType: TextView
        var rvSpace: RecyclerView

        constructor(itemView: View) : super(itemView) {
            tvType = itemView.findViewById(R.id.tvType)
            rvSpace = itemView.findViewById(R.id.rvSpace)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SpaceViewHolder {
        val view: View = LayoutInflater.from(context).inflate(R.layout.item_goods_type, parent, false)
        return SpaceViewHolder(view)
    }

    override fun onBindViewHolder(holder: SpaceViewHolder, position: Int) {
        holder.tvType.text = specAttrBeans[position].group_name
        // A new inner adapter and layout manager are made on every bind, so a recycled holder's
        // grid always shows the current group's items.
        val attrSelectAdapter = AttrKillSelectAdapter(context, specAttrBeans[position].spec_items)
        holder.rvSpace.layoutManager = GridLayoutManager(context, 3)
        holder.rvSpace.adapter = attrSelectAdapter
        attrSelectAdapter.notifyDataSetChanged()
        attrSelectAdapter.setOnAttrItemClickListener(object : AttrKillSelectAdapter.OnAttrItemClickListener {
            override fun onAttrItemClick(itemsBean: KillDetailBean.DataBean.SpecDataBean.SpecAttrBean.SpecItemsBean, attrPosition: Int) {
                if (onSpaceItemClickListener != null) {
                    // position is the group index this row was bound with, and attrPosition is
                    // supplied by the inner adapter.
                    onSpaceItemClickListener?.onSpaceItemClick(itemsBean, position, attrPosition)
                }
            }
        })
    }

    override fun getItemCount(): Int {
        return specAttrBeans.size
    }

    interface OnSpaceItemClickListener {
        /**
         * itemsBean is declared nullable here, so receivers must handle null even though the inner
         * callback passes a non-null item.
         */
        fun onSpaceItemClick(itemsBean: KillDetailBean.DataBean.SpecDataBean.SpecAttrBean.SpecItemsBean?, position: Int, attrPosition: Int)
    }
}
