/*
 * Feeds the home page banner carousel with HomeBannerListBean entries, creating one ImageView per
 * page that fills the parent and is centre-cropped. onBindView loads each entry's image field with
 * Glide. A value containing "http" loads directly, any other non-empty value goes through
 * CommonUtils.getUrl first, and an empty value loads nothing.
 */
package com.lanrenia.drugstore.ui.home.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.holder.BannerImageHolder
import com.lanrenia.drugstore.ui.home.bean.HomeDataBean
import com.lanrenia.drugstore.utils.CommonUtils
import com.lanrenia.drugstore.utils.EmptyUtils

class HomeBannerAdapter(datas: List<HomeDataBean.DataBean.HomeBannerListBean>, val mContext: Context)
    : BannerAdapter<HomeDataBean.DataBean.HomeBannerListBean, BannerImageHolder>(datas) {

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): BannerImageHolder {
        val imageView = ImageView(parent!!.context)
        imageView.layoutParams =
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
        // CENTER_CROP keeps the aspect ratio and fills the page, trimming whatever overflows.
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        return BannerImageHolder(imageView)
    }

    override fun onBindView(
        holder: BannerImageHolder?,
        data: HomeDataBean.DataBean.HomeBannerListBean,
        position: Int,
        size: Int
    ) {
        // When the image field is empty, nothing is loaded and the page keeps its current content.
        if (EmptyUtils.isNotEmpty(data.image)){
            if (data.image.contains("http")){
                Glide.with(mContext).load(data.image).into(holder!!.imageView)
            }else{
                // A relative path such as "/b/1.png" has no "http" in it, so it is passed to
                // CommonUtils.getUrl before Glide loads it.
                Glide.with(mContext).load(CommonUtils.getUrl(data.image)).into(holder!!.imageView)
            }
        }
    }
}
