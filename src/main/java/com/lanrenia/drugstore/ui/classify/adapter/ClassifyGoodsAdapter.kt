/*
 * Shows the goods for a category from a list fixed at construction. Each row binds image, name,
 * price with the yuan sign in front and a sold-count label. Rows whose chufang_type is "20" get
 * the watermark, the sign label and a blurred image, while other rows hide both and load the plain
 * image. Taps report the bound position to OnGoodsItemClickListener, which must be set before any
 * tap because the field is lateinit.
 */
package com.lanrenia.drugstore.ui.classify.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.makeramen.roundedimageview.RoundedImageView
import com.lanrenia.drugstore.R
import com.lanrenia.drugstore.ui.classify.bean.ClassifyGoodsBean

import jp.wasabeef.glide.transformations.BlurTransformation

class ClassifyGoodsAdapter(
    val context: Context,
    private val dataBeans: List<ClassifyGoodsBean.DataBean.PagedataBean.DataBeanX>
) : RecyclerView.Adapter<ClassifyGoodsAdapter.GoodsViewHolder>() {

    private lateinit var onGoodsItemClickListener: OnGoodsItemClickListener

    fun setOnGoodsItemClickListener(onGoodsItemClickListener: OnGoodsItemClickListener) {
        this.onGoodsItemClickListener = onGoodsItemClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GoodsViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_classify_goods, parent, false)
        return GoodsViewHolder(view)
    }

    override fun onBindViewHolder(holder: GoodsViewHolder, position: Int) {
        // Each branch sets both clWater and tvSign visibility, so a recycled holder doesn't carry
        // the previous item's state.
        when (dataBeans[position].chufang_type) {
            "20" -> {
                holder.clWater.visibility = View.VISIBLE
                holder.tvSign.visibility = View.VISIBLE
                // Type "20" goods show a watermark, a sign and a blurred image
                Glide.with(context)
                    .load(dataBeans[position].image)
                    .apply(RequestOptions.bitmapTransform(BlurTransformation(50)))
                    .into(holder.rivGoods)
            }
            else -> {
                holder.clWater.visibility = View.GONE
                holder.tvSign.visibility = View.GONE
                Glide.with(context).load(dataBeans[position].image).into(holder.rivGoods)
            }
        }

        holder.tvName.text = dataBeans[position].goods_name
        // The price and sales values are appended unchanged after the fixed labels, so a
        // goods_min_price of 12.5 shows as ￥12.5.
        holder.tvPrice.text = "￥" + dataBeans[position].goods_min_price
        holder.tvSales.text = "已售" + dataBeans[position].goods_sales
        holder.itemView.setOnClickListener {
            onGoodsItemClickListener.onGoodsItemClick(position)
        }
    }

    override fun getItemCount(): Int {
        return dataBeans.size
    }

    /**
     * Each child view is looked up once when the holder is created, so binding only assigns
     * values.
     */
    inner class GoodsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var rivGoods: RoundedImageView = itemView.findViewById(R.id.rivGoods)
        var clWater: ConstraintLayout = itemView.findViewById(R.id.clWater)
        var tvName: TextView = itemView.findViewById(R.id.tvName)
        var tvSign: TextView = itemView.findViewById(R.id.tvSign)
        var tvPrice: TextView = itemView.findViewById(R.id.tvPrice)
        var tvSales: TextView = itemView.findViewById(R.id.tvSales)
    }

    interface OnGoodsItemClickListener {
        fun onGoodsItemClick(position: Int)
    }
}
