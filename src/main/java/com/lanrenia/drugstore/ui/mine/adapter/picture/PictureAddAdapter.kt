/*
 * Shows picture thumbnails with their upload state, plus an add-picture footer cell, all driven by
 * one list of PicReceive entries. getItemViewType picks the cell kind from each entry's isType
 * flag. onCreateViewHolder inflates the matching layout, and onBindViewHolder loads the image with
 * Glide and sets the progress, delete and upload-failed views from isLoading. Taps on delete,
 * upload-failed and the footer go to the OnItemClickLitener, which must be set through
 * setOnItemClickLitener before any of these taps.
 */
package com.lanrenia.drugstore.ui.mine.adapter.picture

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.lanrenia.drugstore.R
import com.lanrenia.drugstore.utils.CommonUtils

import java.io.File

class PictureAddAdapter(private val context: Context, val dataList: List<PicReceive>): RecyclerView.Adapter<RecyclerView.ViewHolder>(){
    /**
     * As a lateinit field, reading it before setOnItemClickLitener assigns it throws
     * UninitializedPropertyAccessException, so every click handler depends on that call having
     * happened.
     */
    lateinit var mOnItemClickLitener: OnItemClickLitener
    private val mInflater: LayoutInflater
    init {
        this.mInflater = LayoutInflater.from(context)
    }
    /**
     * viewType comes from getItemViewType, so it is only ever TYPE_ITEM or TYPE_FOOTER; any other
     * value throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            TYPE_ITEM -> {
                val item : View = mInflater.inflate(R.layout.item_add_pic, parent, false)
                return ItemViewHolder(item)
            }
            TYPE_FOOTER -> {
                val footerView = mInflater.inflate(R.layout.item_no_pic, parent, false)
                return FooterViewHolder(footerView)
            } else -> throw IllegalArgumentException("Unsupported view type")
        }

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ItemViewHolder) {
            val picReceive =  dataList.get(position)
            // Glide loads the image only when fullUrl is non-empty, after CommonUtils.getUrl has
            // converted it.
            if(!TextUtils.isEmpty(picReceive!!.fullUrl)){
                Glide.with(context)
                    .load(CommonUtils.getUrl(picReceive!!.fullUrl))
                    .into(holder.itemImg)
            }else if(!TextUtils.isEmpty(picReceive!!.fullUrl)){
                val file = File(CommonUtils.getUrl(picReceive!!.fullUrl))
                Glide
                    .with(context)
                    .load(file)
                    .into(holder.itemImg)
            }

            // The three views are toggled together so each state shows exactly one combination;
            // any value other than 0, 1 or 2 leaves them as they were.
            when(picReceive.isLoading){
                0-> { //上传中
                    holder.loading.visibility = View.VISIBLE
                    holder.imgDelete.visibility = View.GONE
                    holder.updataFaile.visibility = View.GONE
                }
                1->{ //上传成功
                    holder.loading.visibility = View.GONE
                    holder.imgDelete.visibility = View.VISIBLE
                    holder.updataFaile.visibility = View.GONE
                }
                2->{ //上传失败
                    holder.loading.visibility = View.GONE
                    holder.imgDelete.visibility = View.VISIBLE
                    holder.updataFaile.visibility = View.VISIBLE
                }
            }

            // The lambdas capture the position passed to this bind, and the listener receives that
            // index into dataList.
            holder.imgDelete.setOnClickListener {
                mOnItemClickLitener.onItemDelectClick(position)
            }
            holder.updataFaile.setOnClickListener {
                mOnItemClickLitener.onImgUpdataFaile(position)
            }

        }else if(holder is FooterViewHolder){

        }
    }

    /**
     * The footer is an entry in dataList too, so the count covers images and the add cell alike.
     */
    override fun getItemCount(): Int {
        return dataList.size
    }


     inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var itemImg: ImageView = view.findViewById(R.id.itemImg)
        var updataFaile: RelativeLayout = view.findViewById(R.id.updateFail)
        var loading: ProgressBar = view.findViewById(R.id.Loading)
        var imgDelete: ImageView = view.findViewById(R.id.imgDelete)
        init {
            initListener(view)
        }

        private fun initListener(itemView: View) {
            itemView.setOnClickListener{
                adapterPosition
            }
        }
    }

    fun setOnItemClickLitener(mOnItemClickLitener: OnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener
    }

    /**
     * Callers implement this to react to delete, upload-failed and add-image taps by list
     * position.
     */
    interface OnItemClickLitener {
        fun onItemDelectClick(position: Int)
        fun onImgUpdataFaile(position: Int)
        fun onItemAddImgClick()

    }

   /**
    * Tapping the footer asks the listener to add an image; it carries no position.
    */
   inner class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            initListener(itemView)
        }

        private fun initListener(itemView: View) {
            itemView.setOnClickListener{
                mOnItemClickLitener.onItemAddImgClick()
            }
        }
    }
    /**
     * For example, entries with isType true, true, false give types 0, 0, 1: two thumbnails and
     * then the add cell.
     */
    override fun getItemViewType(position: Int): Int {
        return if (!dataList[position].isType) TYPE_FOOTER else TYPE_ITEM

    }
    companion object {
        private val TYPE_ITEM = 0
        private val TYPE_FOOTER = 1
    }

}
