/*
 * Renders the row of top-level category types, each with a circular image and a name, and marks
 * one as selected. selectPosition starts at 0. The selected item gets the round_10 background
 * drawable, the text_00b6b9 colour and a visible arrow, and the rest get the transparent drawable,
 * text_333333 and no arrow. A tap only passes the position to OnTypeItemClickListener, and calling
 * selectPosition then stores it and rebinds all items.
 */
package com.lanrenia.drugstore.ui.classify.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.lanrenia.drugstore.R
import com.lanrenia.drugstore.ui.classify.bean.ClassifyCategoryBean

import de.hdodenhof.circleimageview.CircleImageView

class ClassifyTypeAdapter(
    val context: Context,
    private val dataBeans: List<ClassifyCategoryBean.DataBean.CategorydataBean>,
) : RecyclerView.Adapter<ClassifyTypeAdapter.TypeViewHolder>() {

    private lateinit var onTypeItemClickListener: OnTypeItemClickListener
    private var selectPosition = 0

    fun setOnTypeItemClickListener(onTypeItemClickListener: OnTypeItemClickListener) {
        this.onTypeItemClickListener = onTypeItemClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TypeViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_type_top, parent, false)
        return TypeViewHolder(view)
    }

    override fun onBindViewHolder(holder: TypeViewHolder, position: Int) {
        // The image loads on every bind whatever the selection, so only the styling below depends
        // on selectPosition.
        Glide.with(context).load(dataBeans[position].image).into(holder.ivType)

        holder.tvType.text = dataBeans[position].name

        if (position == selectPosition) {
            holder.tvType.setBackgroundResource(R.drawable.all_square_ffffff_round_10_btn)
            holder.tvType.setTextColor(ContextCompat.getColor(context, R.color.text_00b6b9))
            holder.ivArrow.visibility = View.VISIBLE
        } else {
            holder.tvType.setBackgroundResource(R.drawable.all_square_trans_round_10_btn)
            holder.tvType.setTextColor(ContextCompat.getColor(context, R.color.text_333333))
            holder.ivArrow.visibility = View.GONE
        }
        // Reports the position captured when this item was bound; selection changes rebind every
        // item, so the captured value is refreshed.
        holder.itemView.setOnClickListener {
            onTypeItemClickListener.onTypeItemClick(position)
        }
    }

    override fun getItemCount(): Int {
        return dataBeans.size
    }

    inner class TypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ivType: CircleImageView = itemView.findViewById(R.id.ivType)
        var ivArrow: ImageView = itemView.findViewById(R.id.ivArrow)
        var tvType: TextView = itemView.findViewById(R.id.tvType)
    }

    interface OnTypeItemClickListener {
        fun onTypeItemClick(position: Int)
    }

    fun selectPosition(position: Int) {
        selectPosition = position
        // Rebinds every item rather than just the old and new selections, so both highlight
        // changes appear in one pass.
        notifyDataSetChanged()
    }
}
