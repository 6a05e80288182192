/*
 * Settings screen: initToolBar titles the page and sends every row's click to widgetClick, which
 * switches on the view id. Depending on the row, it returns home, opens the profile or a web page,
 * logs out locally, or asks the server to cancel the account. Logout and cancellation both clear
 * the "login_and_ont" flag and the "token" value through SpUtils before leaving. Those cleared
 * keys are the only state this screen shares with others. initData, initPresenter and
 * onDestroyActivity are empty here.
 */
package com.dalvovio.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvovio.app.R;
import com.dalvovio.common.BaseActivity;
import com.dalvovio.common.Utlis.SpUtils;
import com.dalvovio.common.net.BaseDataEntity;
import com.dalvovio.common.net.BaseObserver;
import com.dalvovio.common.net.netService.BaseAPIService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SetUpActivity extends BaseActivity {
    private LinearLayout back_ll;
    private TextView top_tv;
    /**
     * Rows of the settings list; each row's click is dispatched by its id in widgetClick.
     */
    private LinearLayout xggrzl_ll,fwxy_ll,ysxy_ll,tchu_ll;
    private LinearLayout zhuxiao_ll;

    @Override
    public int setContentLayout() {
        return R.layout.activity_setup;
    }

    @Override
    public void initToolBar() {
        back_ll=findViewById(R.id.back_ll);
        // Every listener is the same widgetClick, so adding a row means binding it here and adding
        // a case to that switch.
        back_ll.setOnClickListener(this::widgetClick);
        top_tv=findViewById(R.id.top_tv);
        top_tv.setText("设置");
        xggrzl_ll=findViewById(R.id.xggrzl_ll);
        xggrzl_ll.setOnClickListener(this::widgetClick);
        fwxy_ll=findViewById(R.id.fwxy_ll);
        fwxy_ll.setOnClickListener(this::widgetClick);
        ysxy_ll=findViewById(R.id.ysxy_ll);
        ysxy_ll.setOnClickListener(this::widgetClick);
        tchu_ll=findViewById(R.id.tchu_ll);
        tchu_ll.setOnClickListener(this::widgetClick);
        zhuxiao_ll=findViewById(R.id.zhuxiao_ll);
        zhuxiao_ll.setOnClickListener(this::widgetClick);

    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.back_ll:
                // Back goes to HomeActivity rather than just finishing. FLAG_ACTIVITY_SINGLE_TOP
                // hands the intent to a HomeActivity already on top instead of stacking a new one,
                // and "wode" travels along under the "ext" extra.
                Intent mintent = new Intent(this, HomeActivity.class);
                mintent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                Bundle bundle = new Bundle();
                bundle.putString("ext", "wode");
                mintent.putExtras(bundle);
                startActivity(mintent);
                finish();
                break;
            case R.id.xggrzl_ll:
                // The profile screen opens on top without finishing this one, so pressing back
                // from it returns here.
                Intent intent = new Intent(getActivity(), MePersonalCenterActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.fwxy_ll:
                // Both agreement rows open WebMeViewActivity with the page address under "baseUrl"
                // and the title under "toptv". Only those two values differ between fwxy_ll and
                // ysxy_ll.
                Intent fwxy_ll_ntent = new Intent(SetUpActivity.this, WebMeViewActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("baseUrl","https://www.app-site.example/UserAgreement.html");
                mBundle.putString("toptv","服务协议");
                fwxy_ll_ntent.putExtras(mBundle);
                startActivity(fwxy_ll_ntent);
                break;
            case R.id.ysxy_ll:
                Intent ysxy_ll_ntent = new Intent(SetUpActivity.this, WebMeViewActivity.class);
                Bundle Bundlebundle = new Bundle();
                Bundlebundle.putString("baseUrl","https://www.app-site.example/PrivacyStatement.html");
                Bundlebundle.putString("toptv","隐私协议");
                ysxy_ll_ntent.putExtras(Bundlebundle);
                startActivity(ysxy_ll_ntent);
                break;
            case R.id.tchu_ll://退出登录
                // Logout makes no server call: both login flags become false and the token is
                // emptied, then LoginActivity opens and this screen finishes.
                SpUtils.setBoolean( "login_and_ont", false);
                SpUtils.setBoolean("login_wei_xin", false);
                SpUtils.setString("token", "");
                startActivity(new Intent(getActivity(), LoginActivity.class));
                finish();
                break;
            case R.id.zhuxiao_ll:
                // zhuxiao_ll changes nothing locally until the server replies; see getCancelUser.
                getCancelUser();
                break;
        }
    }

    @Override
    public void onDestroyActivity() {

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    /**
     * Sends the cancellation request on an IO thread and handles the reply on the main thread. On
     * success it clears "login_and_ont" and "token", leaves "login_wei_xin" as it was, and goes to
     * HomeActivity. Failure and error only run BaseObserver's own handling, so the user stays on
     * this screen with the stored login unchanged.
     */
    private void getCancelUser() {
        BaseAPIService.getInstance().getCancelUser()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseDataEntity<String>>(getActivity(), true) {
                    @Override
                    public void onSuccess(BaseDataEntity<String> response) {
                        SpUtils.setBoolean("login_and_ont", false);
                        SpUtils.setString("token", "");
                        startActivity(HomeActivity.class);
                        finish();
                    }

                    @Override
                    public void onFailing(BaseDataEntity<String> response) {
                        super.onFailing(response);
                    }

                    @Override
                    public void onError(Throwable error) {
                        super.onError(error);
                    }
                });
    }
}
