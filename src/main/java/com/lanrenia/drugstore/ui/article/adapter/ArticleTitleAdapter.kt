/*
 * Shows the top-level article categories as tabs. The selected tab has dark text and a visible
 * underline, and the others have lighter text with the underline hidden. Its items are the
 * CategorydataBean entries whose ChildlistBean children ArticleSortAdapter displays. As in that
 * adapter, a tap only reports a position, and the selection moves only when the caller calls
 * setSelectPosition.
 */
package com.lanrenia.drugstore.ui.article.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.hjq.shape.view.ShapeView
import com.lanrenia.drugstore.R
import com.lanrenia.drugstore.ui.article.bean.ArticleCategoryBean

class ArticleTitleAdapter(
    val context: Context,
    private val dataBeans: List<ArticleCategoryBean.DataBean.CategorydataBean>
) : RecyclerView.Adapter<ArticleTitleAdapter.TitleViewHolder>() {
    inner class TitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvName: TextView = itemView.findViewById(R.id.tvName)
        /**
         * The underline below the tab name, shown only for the selected position.
         */
        val line: ShapeView = itemView.findViewById(R.id.line)
    }

    interface OnTitleItemClickListener {
        fun onItemClick(position: Int)
    }

    /**
     * Must be set before any tab is tapped, because an unset lateinit property throws when read.
     */
    private lateinit var onTitleItemClickListener: OnTitleItemClickListener
    fun setOnTitleItemClickListener(onTitleItemClickListener: OnTitleItemClickListener) {
        this.onTitleItemClickListener = onTitleItemClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TitleViewHolder {
        var view =
            LayoutInflater.from(context).inflate(R.layout.item_article_title, parent, false)
        return TitleViewHolder(view)
    }

    /**
     * Starts at 0, so the first tab is selected until setSelectPosition is called.
     */
    private var selectPosition: Int = 0
    override fun onBindViewHolder(holder: TitleViewHolder, position: Int) {
        holder.tvName.text = dataBeans[position].name
        if (selectPosition == position) {
            holder.tvName.setTextColor(ContextCompat.getColor(context, R.color.text_333333))
            holder.line.visibility = View.VISIBLE
        } else {
            holder.tvName.setTextColor(ContextCompat.getColor(context, R.color.text_999999))
            // GONE rather than INVISIBLE, so the hidden underline takes no layout space.
            holder.line.visibility = View.GONE
        }
        holder.itemView.setOnClickListener {
            onTitleItemClickListener.onItemClick(position)
        }
    }

    override fun getItemCount(): Int {
        return dataBeans.size
    }

    fun setSelectPosition(select: Int) {
        selectPosition = select
        // Rebinds all tabs so the previously selected tab loses its underline and dark text.
        notifyDataSetChanged()
    }
}
