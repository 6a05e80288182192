/*
 * Routes links clicked in an X5 WebView: http and https URLs load in the same view, and any other
 * scheme goes to the system as an ACTION_VIEW intent from the stored activity.
 */
package com.dalvovio.common.Utlis;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * http(s) 链接在当前 WebView 中打开，其他协议交给系统处理
 */
public class MyX5WebViewClient extends WebViewClient {

    private Activity mActivity;

    public MyX5WebViewClient(Activity activity) {
        mActivity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            view.loadUrl(url);
            return true;
        }
        // startActivity throws ActivityNotFoundException when no app handles the scheme; that is
        // caught and logged, and true is still returned so the WebView never loads such a URL
        // itself.
        try {
            mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
