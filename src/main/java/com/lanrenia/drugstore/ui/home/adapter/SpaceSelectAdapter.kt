/*
 * Lists the spec groups of a regular goods detail. Each row has the group_name title and a
 * three-column grid built from that group's spec_items by an AttrSelectAdapter. A click inside a
 * grid reaches the one registered OnSpaceItemClickListener with the clicked item, the group's row
 * position and the item's position within the group. Without a registered listener, grid clicks go
 * nowhere.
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
import com.lanrenia.drugstore.ui.home.bean.GoodsDetailBean

class SpaceSelectAdapter(val context: Context, private val specAttrBeans: List<GoodsDetailBean.DataBean.SpecDataBean.SpecAttrBean>) :
    RecyclerView.Adapter<SpaceSelectAdapter.SpaceViewHolder>() {
    /**
     * Held by reference and looked up at click time, so replacing or clearing it affects rows that
     * are already bound.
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
        // Each bind replaces the grid's adapter and its GridLayoutManager, so a reused holder
        // drops the previous group's items and inner listener.
        val attrSelectAdapter = AttrSelectAdapter(context, specAttrBeans[position].spec_items)
        holder.rvSpace.layoutManager = GridLayoutManager(context, 3)
        holder.rvSpace.adapter = attrSelectAdapter
        attrSelectAdapter.notifyDataSetChanged()
        attrSelectAdapter.setOnAttrItemClickListener(object : AttrSelectAdapter.OnAttrItemClickListener {
            override fun onAttrItemClick(itemsBean: GoodsDetailBean.DataBean.SpecDataBean.SpecAttrBean.SpecItemsBean, attrPosition: Int) {
                if (onSpaceItemClickListener != null) {
                    // The outer row position comes from this bind call, and the position within
                    // the group comes from the inner adapter.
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
         * The item parameter is nullable, so implementations must allow for null even though this
         * adapter always passes the inner callback's non-null item.
         */
        fun onSpaceItemClick(itemsBean: GoodsDetailBean.DataBean.SpecDataBean.SpecAttrBean.SpecItemsBean?, position: Int, attrPosition: Int)
    }
}
