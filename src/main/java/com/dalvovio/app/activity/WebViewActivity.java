/*
 * Shows one article by id and lets the user comment on it, favourite it, or share it through
 * WxShareDialog and IWXAPIUtils. initToolBar finds the views and sets up the X5 WebView, then
 * reads the "id" extra, which starts the article request. The success handler fills the title,
 * source and time lines, keeps the article in myArticleInfoDate, and loads the content wrapped in
 * a styled HTML page. Id is shared by the load, comment, favourite and share paths. Comment and
 * favourite first check a stored token and send the user to LoginActivity when it is empty;
 * sharing needs no token.
 */
package com.dalvovio.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvovio.app.R;
import com.dalvovio.app.dialog.CommentDialog;
import com.dalvovio.app.dialog.WxShareDialog;
import com.dalvovio.common.BaseActivity;
import com.dalvovio.common.Utlis.IWXAPIUtils;
import com.dalvovio.common.Utlis.MyWebSettings;
import com.dalvovio.common.Utlis.MyX5WebChromeClient;
import com.dalvovio.common.Utlis.MyX5WebViewClient;
import com.dalvovio.common.Utlis.SpUtils;
import com.dalvovio.common.beans.ArticleInfoDate;
import com.dalvovio.common.net.BaseDataEntity;
import com.dalvovio.common.net.BaseObserver;
import com.dalvovio.common.net.netService.BaseAPIService;
import com.dalvovio.common.net.utils.NetToastUtils;
import com.tencent.smtt.sdk.WebView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * （内容详情）
 */
public class WebViewActivity extends BaseActivity implements CommentDialog.OnViewClickListener{

    /**
     * webview_pingl, webview_shouc and webview_fenxiang open the comment dialog, add a favourite,
     * and open the share dialog, as dispatched in widgetClick.
     */
    private LinearLayout back_ll, webview_pingl, webview_shouc, webview_fenxiang;
    private WebView forum_context_webview;
    private MyX5WebChromeClient chromeClient;
    private TextView top_tv, sut_tv, zuozhetv, zuozhetv1, zuozhetv2;
    private Bundle mBundle;
    /**
     * Set from the "id" extra; it stays null when the intent has no extras or no such key, and
     * then no article request is made.
     */
    private String Id;
    private CommentDialog commentDialog;
    /**
     * Null until the article request succeeds. The share handler reads it to choose between the
     * article's own title and subtitle and fixed text.
     */
    private ArticleInfoDate myArticleInfoDate;
    @Override
    public int setContentLayout() {
        return R.layout.activity_web_view;
    }

    @Override
    public void initToolBar() {

        // FLAG_SECURE keeps the window's content out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        back_ll = findViewById(R.id.back_ll);
        back_ll.setOnClickListener(this::widgetClick);
        webview_pingl = findViewById(R.id.webview_pingl);
        webview_pingl.setOnClickListener(this::widgetClick);
        webview_shouc = findViewById(R.id.webview_shouc);
        webview_shouc.setOnClickListener(this::widgetClick);
        webview_fenxiang = findViewById(R.id.webview_fenxiang);
        webview_fenxiang.setOnClickListener(this::widgetClick);
        top_tv = findViewById(R.id.top_tv);
        sut_tv = findViewById(R.id.sut_tv);
        zuozhetv = findViewById(R.id.zuozhetv);
        zuozhetv2 = findViewById(R.id.zuozhetv2);
        zuozhetv1 = findViewById(R.id.zuozhetv1);

        forum_context_webview = findViewById(R.id.forum_context_webview);
        forum_context_webview.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
        MyWebSettings myWebSettings = new MyWebSettings(forum_context_webview);

        chromeClient = new MyX5WebChromeClient(this, forum_context_webview);
        forum_context_webview.setWebChromeClient(chromeClient);
        MyX5WebViewClient myX5WebViewClient = new MyX5WebViewClient(this);
        forum_context_webview.setWebViewClient(myX5WebViewClient);
        // This is called last, so every view that the response handler writes to has already been
        // found.
        getBundle(getIntent());
    }

    private void getBundle(Intent intent) {
        if (intent.getExtras() != null) {
            mBundle = intent.getExtras();
            Id = mBundle.getString("id");
            // TextUtils.isEmpty is true for both null and "", so neither value starts a request.
            if (!TextUtils.isEmpty(Id)) {


                initDate(Id);
            }

        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void initPresenter() {

    }

    /**
     * The request runs on the io scheduler and is observed on the main thread, because onSuccess
     * updates views.
     */
    private void initDate(String articleId) {
        BaseAPIService.getInstance().getArticleInfo(articleId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseDataEntity<ArticleInfoDate>>(getActivity(), true) {
                    @Override
                    public void onSuccess(BaseDataEntity<ArticleInfoDate> entity) {
                        if (entity.getData() != null) {
                            myArticleInfoDate = entity.getData();
                            sut_tv.setText(entity.getData().getTitle());
                            // With source "S" and no author, the line reads 来源：S; with author "A",
                            // it reads 来源：S  作者：A. The time line is the same in both branches.
                            if (TextUtils.isEmpty(entity.getData().getAuthor())) {
                                zuozhetv.setText("来源：" + entity.getData().getSource());
                                zuozhetv2.setText("发布时间：" + entity.getData().getCreateTime());
                            } else {
                                zuozhetv.setText("来源：" + entity.getData().getSource() + "  " + "作者：" + entity.getData().getAuthor());
                                zuozhetv2.setText("发布时间：" + entity.getData().getCreateTime());
                            }

                            // The body text is set to 40px with an 80px line height, which puts
                            // two font heights between baselines.
                            String html = "<html><head><style>body { font-size: 40px;line-height:80px; }</style></head><body>"
                                    + entity.getData().getContent() + "</body></html>";

                            // The HTML is loaded as it is: loadData would read it as a data: URL, where
                            // '#' (as in colour styles) ends it and '%' starts an escape. With no base
                            // URL, relative links and images in the content have nothing to resolve
                            // against.
                            forum_context_webview.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);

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
            case R.id.webview_pingl:
                // TextUtils.isEmpty treats a missing (null) or empty token the same, so either one
                // sends the user to log in instead of commenting.
                if (TextUtils.isEmpty(SpUtils.getString("token"))){
                    startActivity(LoginActivity.class);
                }else {
                    // A new dialog is built on each click. Registering this activity as its
                    // listener routes the entered text to onSendComment.
                    commentDialog = new CommentDialog(this);
                    commentDialog.setOnViewClickListener(this);
                    commentDialog.show();
                }

                break;
            case R.id.webview_shouc:
                // The favourite path uses the same token check as the comment path.
                if (TextUtils.isEmpty(SpUtils.getString("token"))){
                    startActivity(LoginActivity.class);
                }else {
                    Shoucang();
                }

                break;
            case R.id.webview_fenxiang:

                WxShareDialog wxShareDialog = new WxShareDialog(this);
                wxShareDialog.setOnShareWXListener(new WxShareDialog.OnShareWXListener() {
                    @Override
                    public void onShare(boolean session) {
                        // Any exception thrown while decoding the thumbnail or sending the share
                        // shows the failure toast instead.
                        try {
                            IWXAPIUtils iwxapiUtils = new IWXAPIUtils();
                            // The app icon resource is decoded again as the thumbnail on every
                            // share.
                            Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic);
                            // If the article has not loaded yet, the share keeps the same id-based
                            // link but uses fixed title and description text.
                            if (myArticleInfoDate!=null){
                                iwxapiUtils.shareWeb(WebViewActivity.this, session, "https://www.portal.example/info/" + Id, myArticleInfoDate.getTitle(),
                                        myArticleInfoDate.getSubTitle(), thumb);
                            }else {
                                iwxapiUtils.shareWeb(WebViewActivity.this, session, "https://www.portal.example/info/" + Id, "示例平台",
                                        "示例平台", thumb);
                            }

                        } catch (Exception e) {
                            NetToastUtils.show(WebViewActivity.this, "分享失败");
                        }

                    }
                });
                wxShareDialog.show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onSendComment(String pinlun) {

        // This is called by CommentDialog with the user's text. The comment is posted against the
        // current Id.
        Pinlun(pinlun);

    }
    private  void Pinlun( String pinlun){

        // Only onSuccess is overridden, so the toast appears just on success; any other outcome is
        // left to BaseObserver.
        BaseAPIService.getInstance().setTblCommentsAdd(pinlun,Id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseDataEntity<String>>(getActivity(), true) {
                    @Override
                    public void onSuccess(BaseDataEntity<String> entity) {
                        NetToastUtils.show(WebViewActivity.this,"评论成功！");
                        }
                });
    }
    private void Shoucang() {

        // Adds the current Id to favourites and shows a toast on success; other outcomes are left
        // to BaseObserver, as in Pinlun.
        BaseAPIService.getInstance().setTblFavoritesAdd(Id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseDataEntity<String>>(getActivity(), true) {
                    @Override
                    public void onSuccess(BaseDataEntity<String> entity) {
                        NetToastUtils.show(WebViewActivity.this,"收藏成功！");
                    }
                });

    }
}
