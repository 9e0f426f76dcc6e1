/*
 * Feeds a banner carousel with image address strings, creating one full-size ImageView per page.
 * Each image is stretched to fill its page, and loading uses Glide. Strings that contain "http"
 * load as given. Any other non-empty string is first passed to CommonUtils.getUrl.
 */
package com.lanrenia.drugstore.ui.home.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.holder.BannerImageHolder
import com.lanrenia.drugstore.utils.CommonUtils
import com.lanrenia.drugstore.utils.EmptyUtils

class BannerDetailAdapter (data:List<String>,private val mContext: Context) : BannerAdapter<String,BannerImageHolder>(data){
    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): BannerImageHolder {
        val imageView = ImageView(parent!!.context)
        imageView.layoutParams =
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
        // FIT_XY stretches the image to the page size without keeping its aspect ratio.
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        return BannerImageHolder(imageView)    }

    override fun onBindView(holder: BannerImageHolder?, data: String, position: Int, size: Int) {
        // An empty entry loads nothing, so the page shows whatever the ImageView already holds.
        if (EmptyUtils.isNotEmpty(data)){
            // A value such as "/img/a.jpg" has no "http" in it and takes the CommonUtils.getUrl
            // branch; an address starting with "https" matches too and loads unchanged.
            if (data.contains("http")){
                Glide.with(mContext).load(data).into(holder!!.imageView)
            }else{
                Glide.with(mContext).load(CommonUtils.getUrl(data)).into(holder!!.imageView)
            }
        }
    }
}
