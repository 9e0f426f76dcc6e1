/*
 * Drives a list of child categories in which one row is highlighted. selectedPosition marks that
 * row. onBindViewHolder gives it a tinted background and a visible indicator line, and gives the
 * others a white background and a hidden line. A tap only reports the position to
 * OnLeftItemClickListener, so the caller must call setSelectedPosition to move the highlight. The
 * listener must be set before any tap.
 */
package com.lanrenia.drugstore.ui.classify.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lanrenia.drugstore.R
import com.lanrenia.drugstore.ui.classify.bean.ClassifyCategoryBean

class ClassifyCategoryAdapter(
    val context: Context,
    private val listBeans: List<ClassifyCategoryBean.DataBean.CategorydataBean.ChildlistBean>
) : RecyclerView.Adapter<ClassifyCategoryAdapter.CategoryViewHolder>() {

    private lateinit var onLeftItemClickListener: OnLeftItemClickListener

    fun setOnLeftItemClickListener(onLeftItemClickListener: OnLeftItemClickListener) {
        this.onLeftItemClickListener = onLeftItemClickListener
    }

    /**
     * Starts at 0, so the first row is highlighted until setSelectedPosition is called; a value
     * outside the list leaves no row highlighted.
     */
    private var selectedPosition = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_class_category, parent, false)
        return CategoryViewHolder(view)
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        holder.tvName.text = listBeans[position].name
        // Both branches set the background and the line visibility explicitly, so a recycled
        // holder never keeps another row's highlight.
        if (position == selectedPosition) {
            holder.tvName.setBackgroundColor(Color.parseColor("#1A00B6B9"))
            holder.viewLine.visibility = View.VISIBLE
        } else {
            holder.tvName.setBackgroundColor(Color.WHITE)
            holder.viewLine.visibility = View.GONE
        }
        holder.itemView.setOnClickListener {
            onLeftItemClickListener.onLeftItemClick(position)
        }
    }

    override fun getItemCount(): Int {
        return listBeans.size
    }

    fun setSelectedPosition(selectedPosition: Int) {
        this.selectedPosition = selectedPosition
        // Rebinds every row so the old and new highlighted rows both redraw.
        notifyDataSetChanged()
    }

    inner class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var viewLine: View = itemView.findViewById(R.id.viewLine)
        var tvName: TextView = itemView.findViewById(R.id.tvName)
    }

    interface OnLeftItemClickListener {
        fun onLeftItemClick(position: Int)
    }
}
