/*
 * Wraps an HTML fragment in a full page that has a device-width, non-zoomable viewport and a style
 * capping images at the page width.
 */
package com.lanrenia.drugstore.utils;

import android.content.Context;

public class WebViewutils {

    /**
     * 富文本片段补全为页面，图片按屏幕宽度显示
     */
    public static String getHtmlData(Context context, String body) {
        return wrap(body, "");
    }

    /**
     * 同上，白色文字，用于深色背景
     */
    public static String getHtmlDataWhite(Context context, String body) {
        return wrap(body, "body{color:#fff;}");
    }

    /**
     * A null body becomes an empty page rather than the text "null". Any extra style is appended
     * after the image rule, so it can override that rule.
     */
    private static String wrap(String body, String style) {
        return "<html><head>"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=no\">"
                + "<style>img{max-width:100%;height:auto;}" + style + "</style>"
                + "</head><body>" + (body == null ? "" : body) + "</body></html>";
    }
}
