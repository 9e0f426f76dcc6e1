/*
 * Shows a row of subcategory chips, the ChildlistBean entries of one category, and highlights at
 * most one of them. The highlight is held only in selectPosition. A tap only hands the position to
 * the listener, so the caller has to call setSelectPosition before the highlight moves.
 */
package com.lanrenia.drugstore.ui.article.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.lanrenia.drugstore.R
import com.lanrenia.drugstore.ui.article.bean.ArticleCategoryBean

class ArticleSortAdapter(
    private val context: Context, private val listBeans: List<ArticleCategoryBean.DataBean.CategorydataBean.ChildlistBean>
) :
    RecyclerView.Adapter<ArticleSortAdapter.SortViewHolder>() {
    inner class SortViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvName: TextView = itemView.findViewById(R.id.tvName)
    }

    interface OnItemSortClickListener {
        fun onItemClick(position: Int)
    }

    /**
     * Must be set before any chip is tapped, because an unset lateinit property throws when read.
     */
    private lateinit var onItemSortClickListener: OnItemSortClickListener
    fun setOnItemSortClickListener(onItemSortClickListener: OnItemSortClickListener) {
        this.onItemSortClickListener = onItemSortClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SortViewHolder {
        var view = LayoutInflater.from(context).inflate(R.layout.item_article_sort, parent, false)
        return SortViewHolder(view)
    }

    /**
     * Starts at 0, so the first chip is highlighted before any selection. A value outside the list
     * highlights nothing.
     */
    private var selectPosition: Int = 0
    override fun onBindViewHolder(holder: SortViewHolder, position: Int) {
        holder.tvName.text = listBeans[position].name
        // Both branches set the text colour and the background, so a recycled view that was
        // highlighted is fully reset when it shows an unselected item.
        if (selectPosition == position) {
            holder.tvName.setTextColor(ContextCompat.getColor(context, R.color.text_white))
            holder.tvName.setBackgroundResource(R.drawable.all_square_00b6b9_round_15_btn)
        } else {
            holder.tvName.setTextColor(ContextCompat.getColor(context, R.color.text_333333))
            holder.tvName.setBackgroundResource(R.drawable.all_square_trans_round_10_btn)
        }
        holder.itemView.setOnClickListener {
            onItemSortClickListener.onItemClick(position)
        }
    }

    override fun getItemCount(): Int {
        return listBeans.size
    }

    fun setSelectPosition(select: Int) {
        selectPosition = select
        // Rebinds every row so the old chip and the new chip both repaint. Going from 0 to 2 turns
        // row 0 back to dark text on a transparent background and row 2 to white text on the
        // highlight background.
        notifyDataSetChanged()
    }
}
