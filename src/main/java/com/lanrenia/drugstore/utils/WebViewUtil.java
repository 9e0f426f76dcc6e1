/*
 * Sets up a WebView for in-app pages and loads HTML fragments, wrapped by WebViewutils so that
 * images fit the screen width.
 */
package com.lanrenia.drugstore.utils;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewUtil {

    public static void init(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDefaultTextEncodingName("utf-8");
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        // A plain WebViewClient makes links load inside this WebView instead of being handed to an
        // outside browser.
        webView.setWebViewClient(new WebViewClient());
    }

    /**
     * 加载富文本，图片宽度自适应
     */
    public static void setH5Data1(WebView webView, String html) {
        String data = WebViewutils.getHtmlData(webView.getContext(), html);
        // With a null base URL, relative image paths in the HTML have nothing to resolve against,
        // so fragments need absolute image addresses.
        webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
    }
}
