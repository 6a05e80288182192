/*
 * Shows a web page in an X5 WebView under a title bar. The launching intent supplies the URL and
 * title text under the keys "baseUrl" and "toptv", and initToolBar reads them before it wires the
 * views and clients and loads the URL. A back control finishes the activity. initDate is a second
 * path: it fetches an article by id and puts the article's title and raw HTML into the same views.
 */
package com.dalvovio.app.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvovio.app.R;
import com.dalvovio.common.BaseActivity;
import com.dalvovio.common.Utlis.MyWebSettings;
import com.dalvovio.common.Utlis.MyX5WebChromeClient;
import com.dalvovio.common.Utlis.MyX5WebViewClient;
import com.dalvovio.common.beans.ArticleInfoDate;
import com.dalvovio.common.net.BaseDataEntity;
import com.dalvovio.common.net.BaseObserver;
import com.dalvovio.common.net.netService.BaseAPIService;
import com.tencent.smtt.sdk.WebView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class WebMeViewActivity extends BaseActivity {

    private LinearLayout back_ll;
    private WebView forum_context_webview;
    private MyX5WebChromeClient chromeClient;
    private String baseUrl,toptv;
    private TextView top_tv;
    private Bundle mBundle;

    @Override
    public int setContentLayout() {
        return R.layout.activity_webme_view;
    }

    @Override
    public void initToolBar() {

        // This must come before loadUrl and setText below, because it fills baseUrl and toptv;
        // with no extras, both stay null.
        getBundle(getIntent());
        back_ll = findViewById(R.id.back_ll);
        // Clicks go through widgetClick, which finishes on back_ll and ignores any other id.
        back_ll.setOnClickListener(this::widgetClick);
        top_tv = findViewById(R.id.top_tv);
        forum_context_webview = findViewById(R.id.forum_context_webview);
        // Fully transparent, so the layout background shows through the page.
        forum_context_webview.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
        MyWebSettings myWebSettings=new MyWebSettings(forum_context_webview);

        chromeClient = new MyX5WebChromeClient(this, forum_context_webview);
        forum_context_webview.setWebChromeClient(chromeClient);
        MyX5WebViewClient myX5WebViewClient = new MyX5WebViewClient(this);
        forum_context_webview.setWebViewClient(myX5WebViewClient);
        forum_context_webview.loadUrl(baseUrl);
        top_tv.setText(toptv);
    }
    private void getBundle(Intent intent) {
        // Both strings come from the same extras Bundle, and getString gives null for a key the
        // Bundle lacks.
        if (intent.getExtras() != null) {
            mBundle = intent.getExtras();
            baseUrl=mBundle.getString("baseUrl");
            toptv=mBundle.getString("toptv");

        }
    }
    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void initPresenter() {

    }


    /**
     * The request runs on the io scheduler and the response is handled on the main thread, since
     * the callback touches views. A response without data changes nothing.
     */
    private void initDate(String articleId) {
        BaseAPIService.getInstance().getArticleInfo(articleId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseDataEntity<ArticleInfoDate>>(getActivity(), true) {
                    @Override
                    public void onSuccess(BaseDataEntity<ArticleInfoDate> entity) {

                        if (entity.getData() != null) {
                            // The article title replaces any title taken from the intent.
                            top_tv.setText(entity.getData().getTitle());
                            // Loaded as it is: as a data: URL (loadData), '#' would end it and '%'
                            // start an escape.
                            forum_context_webview.loadDataWithBaseURL(null, entity.getData().getContent(), "text/html", "UTF-8", null);

                        }

                    }
                });

    }

    @Override
    public void onDestroyActivity() {
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.back_ll:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
