package com.lanrenia.drugstore.weight.lottery

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanrenia.drugstore.R
import com.lanrenia.drugstore.ui.home.bean.DrawListBean

/**
 * The nine cells of the 3x3 draw grid: eight prizes round the ring and the draw button in the
 * middle (grid position 4). Ring index i sits at grid position RING[i], clockwise from the top left.
 */
class LotteryAdapter(private val onBtnClick: () -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnItemClickListener {
        /** The draw button was tapped while a draw is allowed. */
        fun onDrawItem()

        /** The draw button was tapped after a prize was won. */
        fun onWinPrizeItem()
    }

    companion object {
        val RING = intArrayOf(0, 1, 2, 5, 8, 7, 6, 3)
        const val CENTER = 4
        private const val TYPE_PRIZE = 0
        private const val TYPE_BTN = 1
    }

    private val prizeList = mutableListOf<DrawListBean.DataBean.ListdataBean>()

    /** Grid position of the lit cell, -1 for none. */
    private var lightPosition = -1

    fun setPrizeList(list: List<DrawListBean.DataBean.ListdataBean>) {
        prizeList.clear()
        prizeList.addAll(list.take(RING.size))
        notifyDataSetChanged()
    }

    /** Ring index of the first prize with this title, or -1. */
    fun indexOfPrize(title: String): Int {
        return prizeList.indexOfFirst { it.title == title }
    }

    fun setLight(ringIndex: Int) {
        val old = lightPosition
        lightPosition = RING[ringIndex]
        if (old >= 0) notifyItemChanged(old)
        notifyItemChanged(lightPosition)
    }

    override fun getItemCount(): Int = 9

    override fun getItemViewType(position: Int): Int = if (position == CENTER) TYPE_BTN else TYPE_PRIZE

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_BTN) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_lottery_btn, parent, false)
            view.findViewById<TextView>(R.id.tvDraw).setOnClickListener { onBtnClick() }
            object : RecyclerView.ViewHolder(view) {}
        } else {
            PrizeHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_lottery, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder !is PrizeHolder) return
        val ringIndex = RING.indexOf(position)
        holder.tvPrize.text = if (ringIndex < prizeList.size) prizeList[ringIndex].title else ""
        val lit = position == lightPosition
        holder.itemView.isSelected = lit
        holder.itemView.setBackgroundColor(if (lit) 0xFFFFC107.toInt() else 0xFFFFFFFF.toInt())
    }

    class PrizeHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvPrize: TextView = view.findViewById(R.id.tvPrize)
    }
}
