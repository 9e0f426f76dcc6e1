/*
 * Binds a list of articles to cards in a RecyclerView. Each card shows the creation time, view
 * count, title, description and a cover image that Glide loads. Rows do not act on taps
 * themselves. They pass the tapped position to the listener set with
 * setOnArticleItemClickListener, and the caller uses that index to find the article in its own
 * list.
 */
package com.lanrenia.drugstore.ui.article.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.makeramen.roundedimageview.RoundedImageView
import com.lanrenia.drugstore.R
import com.lanrenia.drugstore.ui.article.bean.ArticleListBean

class ArticleAdapter(
    val context: Context, private val dataBeans: List<ArticleListBean.DataBeanX.DataBean>
) : RecyclerView.Adapter<ArticleAdapter.NewArticleViewHolder>() {
    class NewArticleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTime: TextView = itemView.findViewById(R.id.tvTime)
        val tvNum: TextView = itemView.findViewById(R.id.tvNum)
        val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
        val tvInfo: TextView = itemView.findViewById(R.id.tvInfo)
        val ivRight: RoundedImageView = itemView.findViewById(R.id.ivRight)
    }

    /**
     * setOnArticleItemClickListener must be called before the first row is tapped, because reading
     * an unset lateinit property throws.
     */
    private lateinit var onArticleItemClickListener: OnArticleItemClickListener
    fun setOnArticleItemClickListener(onArticleItemClickListener: OnArticleItemClickListener) {
        this.onArticleItemClickListener = onArticleItemClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewArticleViewHolder {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        var view = LayoutInflater.from(context).inflate(R.layout.item_article, parent, false)
        return NewArticleViewHolder(view)
    }

    override fun onBindViewHolder(holder: NewArticleViewHolder, position: Int) {
        holder.tvTime.text = dataBeans[position].createtime_text
        // Shows the view count with a 次 suffix, so views 25 displays "25次".
        holder.tvNum.text = dataBeans[position].views.toString() + "次"
        holder.tvTitle.text = dataBeans[position].title
        holder.tvInfo.text = dataBeans[position].description
        Glide.with(context).load(dataBeans[position].image).into(holder.ivRight)
        holder.itemView.setOnClickListener {
            // Reports the position captured when the row was bound, not the holder's current
            // adapter position.
            onArticleItemClickListener.onItemClick(position)
        }
    }

    override fun getItemCount(): Int {
        return dataBeans.size
    }

    interface OnArticleItemClickListener {
        fun onItemClick(position: Int)
    }
}
