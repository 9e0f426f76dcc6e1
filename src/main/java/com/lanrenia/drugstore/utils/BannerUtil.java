/*
 * Connects a detail adapter to a Banner, adds a circle indicator and turns on automatic looping,
 * all in one chained call.
 */
package com.lanrenia.drugstore.utils;

import com.lanrenia.drugstore.ui.home.adapter.BannerDetailAdapter;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;

public class BannerUtil {

    /**
     * 商品详情轮播图；可重复调用，每次替换适配器和指示器
     */
    @SuppressWarnings("unchecked")
    public static void setDetailAdapter(Banner banner, BannerDetailAdapter adapter) {
        // The indicator is built from the banner's own context, so callers pass no Context.
        banner.setAdapter(adapter)
                .setIndicator(new CircleIndicator(banner.getContext()))
                .isAutoLoop(true);
    }
}
