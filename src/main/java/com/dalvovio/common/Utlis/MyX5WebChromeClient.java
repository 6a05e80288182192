/*
 * Gives screens a WebChromeClient for an X5 WebView; it overrides no callback, so each event gets
 * the base class's handling.
 */
package com.dalvovio.common.Utlis;

import android.app.Activity;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * X5 WebView 的 WebChromeClient：标题、进度等沿用 X5 的默认处理（页面标题由各界面自己设置）
 */
public class MyX5WebChromeClient extends WebChromeClient {

    public MyX5WebChromeClient(Activity activity, WebView webView) {
        super();
    }
}
