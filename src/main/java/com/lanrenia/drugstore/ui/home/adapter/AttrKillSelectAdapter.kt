/*
 * Shows each spec value of a KillDetailBean spec attribute as a tappable tag in a RecyclerView,
 * styled by its status string. The caller passes the item list at construction and may register an
 * OnAttrItemClickListener through setOnAttrItemClickListener. For every row, onBindViewHolder sets
 * the text, picks a colour and background, and attaches a click handler that passes the tapped
 * item and its index to that listener.
 */
package com.lanrenia.drugstore.ui.home.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.lanrenia.drugstore.R
import com.lanrenia.drugstore.ui.home.bean.KillDetailBean

class AttrKillSelectAdapter(val context: Context,private val itemsBeans: List<KillDetailBean.DataBean.SpecDataBean.SpecAttrBean.SpecItemsBean>) :
    RecyclerView.Adapter<AttrKillSelectAdapter.SelectViewHolder>() {
    fun setOnAttrItemClickListener(onAttrItemClickListener: OnAttrItemClickListener?) {
        this.onAttrItemClickListener = onAttrItemClickListener
    }
    /**
     * Null until setOnAttrItemClickListener is called; while it is null, taps on items do nothing.
     */
    private var onAttrItemClickListener: OnAttrItemClickListener ?= null
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): SelectViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_goods_space, viewGroup, false)
        return SelectViewHolder(view)
    }

    /**
     * Index of the last tapped item, starting at 0; it changes only when a tap reaches a
     * registered listener.
     */
    private var selectPosition = 0
    override fun onBindViewHolder(viewHolder: SelectViewHolder, position: Int) {
        viewHolder.tvName.text = itemsBeans[position].spec_value
        // Status "1" gets the text_666666 colour on the f3f4f6 rounded background, and "0" gets
        // the text_00b6b9 colour on the solid 00b6b9 background. Any other value sets neither, so
        // the TextView keeps the style it already had.
        when (itemsBeans[position].status) {
            "1" -> {
                viewHolder.tvName.setTextColor(ContextCompat.getColor(context, R.color.text_666666))
                viewHolder.tvName.setBackgroundResource(R.drawable.all_square_f3f4f6_round_20_btn)
            }
            "0" -> {
                viewHolder.tvName.setTextColor(ContextCompat.getColor(context, R.color.text_00b6b9))
                viewHolder.tvName.setBackgroundResource(R.drawable.all_square_solid_00b6b9_round_side_20_btn)
            }
            else -> {

            }
        }
        // The lambda captures the position of this bind, so tapping the third row reports index 2
        // along with itemsBeans[2].
        viewHolder.itemView.setOnClickListener { _: View? ->
            if (onAttrItemClickListener != null) {
                onAttrItemClickListener?.onAttrItemClick(itemsBeans[position],position)
                selectPosition = position
            }
        }
    }

    override fun getItemCount(): Int {
        return itemsBeans.size
    }

    inner class SelectViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvName: TextView

        /**
         * The TextView is looked up once per holder, so later binds reuse it without calling
         * findViewById again.
         */
        init {
            tvName = itemView.findViewById(R.id.tvName)
        }
    }

    interface OnAttrItemClickListener {
        fun onAttrItemClick(itemsBean: KillDetailBean.DataBean.SpecDataBean.SpecAttrBean.SpecItemsBean,attrPosition: Int)
    }
}
