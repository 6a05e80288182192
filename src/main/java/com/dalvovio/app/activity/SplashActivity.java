/*
 * Launch screen that gates the app on a one-time consent dialog and then decides where to go.
 * initToolBar only builds the dialog and its listener; initData uses that dialog, so initToolBar
 * has to run first. Until "splashAgreeDialog" is stored true, initData shows the dialog; after
 * that it fetches the launch animation list instead. Agreeing stores the flag, runs
 * BaseApplication.Init and opens HomeActivity, while declining exits the process. A non-empty
 * animation list goes to GuideActivity; empty data, a failure or an error leads to HomeActivity
 * after a short wait.
 */
package com.dalvovio.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalvovio.app.R;
import com.dalvovio.app.dialog.AgreePermissionDialog;
import com.dalvovio.common.BaseActivity;
import com.dalvovio.common.BaseApplication;
import com.dalvovio.common.Utlis.SpUtils;
import com.dalvovio.common.beans.AnimationDate;
import com.dalvovio.common.net.BaseDataEntity;
import com.dalvovio.common.net.BaseObserver;
import com.dalvovio.common.net.netService.BaseAPIService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.List;

/**
 *   introduce :启动页面
 */
public class SplashActivity extends BaseActivity {
    /**
     * Created in initToolBar and used by initData and by its own listener; it is null before
     * initToolBar runs.
     */
    private AgreePermissionDialog agreePermissionDialog;

    @Override
    public int setContentLayout() {
        return R.layout.activity_splash;
    }

    @Override
    public void initToolBar() {
        agreePermissionDialog=new AgreePermissionDialog(this);
        agreePermissionDialog.setOnViewClickListener(new AgreePermissionDialog.OnViewClickListener() {
            //服务协议（1）与隐私协议(2)
            @Override
            public void onTreatyClick(boolean isService, boolean isPrivacy) {
                // Only isService decides which page opens: true opens the service agreement, false
                // the privacy page. Both pass the address as "baseUrl" and the title as "toptv" to
                // WebMeViewActivity, the same keys SetUpActivity uses.
                if(isService){
                    Intent fwxy_ll_ntent = new Intent(SplashActivity.this, WebMeViewActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putString("baseUrl", "https://www.app-site.example/UserAgreement.html");
                    mBundle.putString("toptv", "服务协议");
                    fwxy_ll_ntent.putExtras(mBundle);
                    startActivity(fwxy_ll_ntent);
                }else {
                    Intent ysxy_ll_ntent = new Intent(SplashActivity.this, WebMeViewActivity.class);
                    Bundle Bundlebundle = new Bundle();
                    Bundlebundle.putString("baseUrl", "https://www.app-site.example/PrivacyStatement.html");
                    Bundlebundle.putString("toptv", "隐私协议");
                    ysxy_ll_ntent.putExtras(Bundlebundle);
                    startActivity(ysxy_ll_ntent);
                }
            }
            @Override
            public void onAgreedClick(boolean flag) {
                // Agreeing stores "splashAgreeDialog" first, so later launches skip the dialog.
                // BaseApplication.Init then runs before HomeActivity starts; in this file, this is
                // the only place Init is called.
                if(flag){
                    agreePermissionDialog.dismiss();
                    SpUtils.setBoolean("splashAgreeDialog",true);
                    BaseApplication.Init();
                    startActivity(HomeActivity.class);
                    finish();
                }else{
                    // Declining dismisses the dialog and ends the process with System.exit(0).
                    // Nothing is stored, so the dialog appears again on the next launch.
                    agreePermissionDialog.dismiss();
                    System.exit(0);
                }
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The consent flag picks the path. While it is false, the dialog waits for the user and no
        // request is made; once it is true, the animation list is fetched at once. The first
        // launch that agrees goes straight to HomeActivity without any animation.
        if(!SpUtils.getBoolean("splashAgreeDialog")){
            agreePermissionDialog.show();
        }else {
            getAnimation();
        }
    }
    /**
     * Requests the launch animation list on an IO thread and reacts on the main thread. A
     * non-empty list is passed whole to GuideActivity as the Serializable extra "myList"; the cast
     * needs the list's runtime type to be serializable. Null or empty data falls through to the
     * delayed HomeActivity start.
     */
    private void getAnimation() {
        BaseAPIService.getInstance().getAnimation()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseDataEntity<List<AnimationDate>>>(getActivity(), true) {
                    @Override
                    public void onSuccess(BaseDataEntity<List<AnimationDate>> response) {
                        if (response.getData()!=null&&response.getData().size()>0){
                            Intent intent = new Intent(SplashActivity.this, GuideActivity.class);
                            intent.putExtra("myList", (Serializable)response.getData());
                            startActivity(intent);
                            finish();
                        }else {
                            // The 1500 ms wait runs on a new plain Thread, so the main thread is
                            // not held while sleeping. After the sleep it starts HomeActivity and
                            // finishes this screen. If the thread is interrupted during the sleep,
                            // only the stack trace is printed and no navigation happens.
                            new Thread(){
                                public void run(){
                                    try {
                                        sleep(1500);
                                        startActivity(HomeActivity.class);
                                        finish();
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    super.run();
                                }
                            }.start();
                        }
                    }
                    @Override
                    public void onFailing(BaseDataEntity<List<AnimationDate>> response) {
                        super.onFailing(response);
                        // A failure reply is treated like empty data: BaseObserver's handling runs
                        // first, then the same 1500 ms delayed move to HomeActivity.
                        new Thread(){
                            public void run(){
                                try {
                                    sleep(1500);
                                    startActivity(HomeActivity.class);
                                    finish();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                super.run();
                            }
                        }.start();
                    }

                    @Override
                    public void onError(Throwable error) {
                        super.onError(error);
                        // A request error uses a shorter 1000 ms wait but otherwise follows the
                        // same route, so a failed request still ends on HomeActivity.
                        new Thread(){
                            public void run(){
                                try {
                                    sleep(1000);
                                    startActivity(HomeActivity.class);
                                    finish();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                super.run();
                            }
                        }.start();
                    }
                });
    }
    @Override
    public void initPresenter() {

    }
    @Override
    public void widgetClick(View v) {
    }

    @Override
    public void onDestroyActivity() {

    }
}
