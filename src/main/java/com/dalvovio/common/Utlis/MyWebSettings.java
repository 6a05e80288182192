/*
 * Applies a fixed set of options to the given X5 WebView's settings at construction and keeps no
 * reference: JavaScript and DOM storage on, wide viewport with overview mode so pages fit the
 * screen width, UTF-8 as the default encoding and normal cache use.
 */
package com.dalvovio.common.Utlis;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * X5 WebView 的通用设置，构造时即应用
 */
public class MyWebSettings {

    public MyWebSettings(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
    }
}
