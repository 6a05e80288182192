/*
 * Runs the login screen, which has two modes that share the first input field: phone number with a
 * texted code, and account with password. It also offers a WeChat login. initToolBar binds the
 * views and sends their clicks to widgetClick, which switches modes, checks input, opens the
 * agreement pages and starts a login. The code and password logins both go through Longin; on
 * success it stores the returned token and a logged-in flag through SpUtils, then opens
 * HomeActivity. WeChat login takes two steps: the click starts the WeChat flow and raises
 * IswxLoging, and onResume, once WXEntryActivity.unionid is filled, sends those profile fields to
 * the server and stores the result the same way.
 */
package com.dalvovio.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvovio.app.R;
import com.dalvovio.app.wxapi.WXEntryActivity;
import com.dalvovio.common.BaseActivity;
import com.dalvovio.common.Utlis.IWXAPIUtils;
import com.dalvovio.common.Utlis.SpUtils;
import com.dalvovio.common.beans.LoginDate;
import com.dalvovio.common.net.BaseDataEntity;
import com.dalvovio.common.net.BaseObserver;
import com.dalvovio.common.net.netService.BaseAPIService;
import com.dalvovio.common.net.utils.NetToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class LoginActivity extends BaseActivity {

    private LinearLayout logEt3_ll;
    private EditText logEt3;
    private TextView logtv1, logtv2,fsyzm_tv;
    private TextView loginTV;
    /**
     * Set only by the agreement checkbox; both the login button and the WeChat button refuse to
     * act while it is false.
     */
    private boolean agreed = false;
    private TextView logrbtv1, logrbtv2;
    private TextView loginwjmm;
    private TextView loginzc;
    /**
     * Holds the latest countdown task so that onDestroyActivity can remove it from handler.
     */
    private Runnable runnable;
    private EditText logEt1, logEt2;
    private ImageView login_weix;
    /**
     * Static, so it outlives this instance. It is raised when a WeChat login starts and cleared in
     * onDestroy, and it tells onResume to act on data left in WXEntryActivity.
     */
    private static Boolean IswxLoging = false;
    /**
     * Built on the thread that creates the activity, the main thread, so the countdown's posted
     * steps run there and may change views.
     */
    private Handler handler = new Handler();
    private Button btn_agreed;
    @Override
    public void initToolBar() {

        logtv1 = findViewById(R.id.logtv1);
        logtv1.setOnClickListener(this::widgetClick);

        logEt3_ll = findViewById(R.id.logEt3_ll);

        logEt3 = findViewById(R.id.logEt3);
        logEt3.setOnClickListener(this::widgetClick);

        fsyzm_tv = findViewById(R.id.fsyzm_tv);
        fsyzm_tv.setOnClickListener(this::widgetClick);

        logtv2 = findViewById(R.id.logtv2);
        logtv2.setOnClickListener(this::widgetClick);

        logrbtv1 = findViewById(R.id.logrbtv1);
        logrbtv1.setOnClickListener(this::widgetClick);

        logrbtv2 = findViewById(R.id.logrbtv2);
        logrbtv2.setOnClickListener(this::widgetClick);

        loginTV = findViewById(R.id.loginTV);
        loginTV.setOnClickListener(this::widgetClick);

        loginwjmm = findViewById(R.id.loginwjmm);
        loginwjmm.setOnClickListener(this::widgetClick);

        loginzc = findViewById(R.id.loginzc);
        loginzc.setOnClickListener(this::widgetClick);

        logEt1 = findViewById(R.id.logEt1);

        logEt2 = findViewById(R.id.logEt2);

        btn_agreed = findViewById(R.id.btn_agreed);
        btn_agreed.setOnClickListener(this::widgetClick);

        login_weix = findViewById(R.id.login_weix);
        login_weix.setOnClickListener(this::widgetClick);

        // All three callbacks are empty, so typing into the first field triggers nothing.
        logEt1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void initPresenter() {

    }

    @Override
    public int setContentLayout() {
        return R.layout.activity_login;
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.btn_agreed:
                agreed = !agreed;
                btn_agreed.setBackgroundResource(agreed?R.mipmap.icon_choosed:R.mipmap.icon_unchoosed);
                break;
            case R.id.logtv2:
                // logtv2 shows the mode the user can switch to, so this text on it means the
                // screen is in code mode now. This branch switches to password mode: account hint,
                // password field shown, code row hidden.
                if (logtv2.getText().equals("密码登录")) {
                    logtv2.setText("验证码登录");
                    logtv1.setText("密码登录");
                    logEt1.setHint("请输入账号");
                    logEt2.setVisibility(View.VISIBLE);
                    logEt3_ll.setVisibility(View.GONE);
                    // TYPE_CLASS_TEXT lets an account name, not only digits, be typed in
                    // password mode.
                    logEt1.setInputType(InputType.TYPE_CLASS_TEXT);

                } else {
                    // Back to code mode: digits only, phone hint, password field hidden, and the
                    // code row with its send button shown.
                    logtv2.setText("密码登录");
                    logtv1.setText("验证码登录");
                    logEt1.setHint("请输入手机号");
                    logEt2.setVisibility(View.GONE);
                    logEt3_ll.setVisibility(View.VISIBLE);
                    logEt1.setInputType(InputType.TYPE_CLASS_NUMBER);

                }
                break;

            case R.id.fsyzm_tv:
                // A code is requested only for a number that passes isValidPhoneNumber; the
                // trimmed text is what gets sent.
                if (isValidPhoneNumber(logEt1.getText().toString().trim())) {
                    FsyzmInfo(logEt1.getText().toString().trim());
                } else {
                    Toast.makeText(getApplicationContext(),"手机号码格式错误",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.logrbtv1:
                // Both agreement links open WebMeViewActivity, passing the page address under
                // "baseUrl" and its title under "toptv".
                Intent intent = new Intent(this,WebMeViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("baseUrl","https://www.eduportal.example/UserAgreement.html");
                bundle.putString("toptv","服务协议");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.logrbtv2:
                Intent intent2 = new Intent(this,WebMeViewActivity.class);
                Bundle bundle2 = new Bundle();
                bundle2.putString("baseUrl","https://www.eduportal.example/PrivacyStatement.html");
                bundle2.putString("toptv","隐私协议");
                intent2.putExtras(bundle2);
                startActivity(intent2);
                break;
            case R.id.loginwjmm:
                startActivity(ForgotPasswordActivity.class);
                break;
            case R.id.loginzc:
                startActivity(RegisteredUserActivity.class);
                break;
            case R.id.loginTV:
                if (agreed) {
                    // The first field is checked in both modes, because it holds either the phone
                    // number or the account name.
                    if (TextUtils.isEmpty(logEt1.getText().toString().trim())){
                        Toast.makeText(getApplicationContext(),"请输入手机号或者账号",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // This is the same label test as in the mode switch: this text means code
                    // mode, so the code field is required and the password argument stays empty.
                    if (logtv2.getText().equals("密码登录")) {

                        if (TextUtils.isEmpty(logEt3.getText().toString().trim())){
                            Toast.makeText(getApplicationContext(),"请输入验证码",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Longin takes smsCode, openid, password, phone and oper_type in that
                        // order; here only the code and the phone are filled.
                        Longin(logEt3.getText().toString().trim(),"","",logEt1.getText().toString().trim(),"");

                    } else {

                        if (TextUtils.isEmpty(logEt2.getText().toString().trim())){
                            Toast.makeText(getApplicationContext(),"请输入密码",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Password mode fills the password slot instead of smsCode, and the first
                        // field goes in the phone slot even when it holds an account name.
                        Longin("","",logEt2.getText().toString().trim(),logEt1.getText().toString().trim(),"");
                    }
                } else {
                    Toast.makeText(getApplicationContext(),"请勾选已阅读并同意，《用户服务协议》及《隐私政策》",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.login_weix:
                if (agreed) {
                    // A unionid left by an earlier WeChat login would otherwise log that user in
                    // again when this one is refused or cancelled.
                    WXEntryActivity.unionid = null;
                    IWXAPIUtils mIwxapiUtils = new IWXAPIUtils();
                    mIwxapiUtils.loginWithWeixin(LoginActivity.this);
                    // Raised after the WeChat flow is started; onResume acts on it only once
                    // WXEntryActivity.unionid has been set again.
                    IswxLoging = true;
                }else {
                    Toast.makeText(getApplicationContext(),"请勾选已阅读并同意，《用户服务协议》及《隐私政策》",Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }

    private boolean isValidPhoneNumber(String phoneNumber) {
        // Eleven digits: a leading 1, a second digit from 3 to 9, then nine more. 13812345678
        // passes, 12812345678 fails on its second digit, and 1381234567 fails because it has only
        // ten digits.
        String regex = "^1[3-9]\\d{9}$";
        return phoneNumber.matches(regex);
    }

    private void Longin(String smsCode, String openid, String password, String phone, String oper_type) {
        BaseAPIService.getInstance().loginByLocalPhone(smsCode, openid, password, phone, oper_type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseDataEntity<LoginDate>>(getActivity(), true) {
                    @Override
                    public void onSuccess(BaseDataEntity<LoginDate> baseDataEntity) {
                        // The token is saved before HomeActivity starts, and finish() takes the
                        // login screen off the back stack.
                        SpUtils.setString("token", baseDataEntity.getData().getToken());
                        SpUtils.setBoolean("login_and_ont", true);
                        LoginActivity.this.startActivity(HomeActivity.class);
                        LoginActivity.this.finish();
                    }
                });
    }

    private void FsyzmInfo(String phone) {
        BaseAPIService.getInstance().getRegisterCode(phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseDataEntity<String>>(getActivity(), true) {
                    @Override
                    public void onSuccess(BaseDataEntity<String> baseDataEntity) {

                        // The countdown starts only after the server accepts the request; if the
                        // request fails, the button is never disabled.
                        startCountdown();

                    }
                });
    }

    private void startCountdown() {
        // Disabled at once, so it gets no clicks while the countdown runs.
        fsyzm_tv.setEnabled(false);
        Toast.makeText(getApplicationContext(),"验证码发送成功",Toast.LENGTH_SHORT).show();
        runnable = new Runnable() {
            // The count lives in this task, so each call to startCountdown begins again at 60.
            int countdownSeconds = 60;

            @Override
            public void run() {
                // Trace: the first step runs 1 s after the start and shows 60. The sixtieth step
                // shows 1 and leaves the count at 0. The step at 61 s restores the text and
                // enables the button, and it posts nothing more.
                if (countdownSeconds > 0) {
                    fsyzm_tv.setText("发送验证码（" + countdownSeconds + "S)");
                    countdownSeconds--;
                    handler.postDelayed(this, 1000);
                } else {

                    fsyzm_tv.setEnabled(true);
                    fsyzm_tv.setText("发送验证码");
                }
            }
        };
        handler.postDelayed(runnable, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared so that a later LoginActivity does not act on the static flag raised here.
        IswxLoging = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the WeChat app. Both conditions are
        // needed: unionid is nulled before each WeChat attempt, so a non-null value here came in
        // after that attempt started.
        if (IswxLoging && WXEntryActivity.unionid != null) {
            BaseAPIService.getInstance().WechatLogin(WXEntryActivity.headimgurl, WXEntryActivity.nickname, WXEntryActivity.unionid, WXEntryActivity.sex)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<BaseDataEntity<LoginDate>>(this, true) {
                        @Override
                        public void onFailing(BaseDataEntity<LoginDate> response) {
                            super.onFailing(response);
                        }

                        @Override
                        public void onSuccess(BaseDataEntity<LoginDate> baseDataEntity) {
                            // Shows the response code joined to its message. It then stores the
                            // same token and flag as Longin, plus two WeChat flags;
                            // login_wei_xin_isphone takes getPhone() of the result as a boolean.
                            NetToastUtils.show(LoginActivity.this,baseDataEntity.getCode()+baseDataEntity.getMessage());
                            SpUtils.setString("token", baseDataEntity.getData().getToken());
                            SpUtils.setBoolean("login_and_ont", true);
                            SpUtils.setBoolean("login_wei_xin", true);
                            SpUtils.setBoolean("login_wei_xin_isphone", baseDataEntity.getData().getPhone());
                            LoginActivity.this.startActivity(HomeActivity.class);
                            LoginActivity.this.finish();
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                        }
                    });
        }
    }
    @Override
    public void onDestroyActivity() {
        // Ends a countdown still running, which would go on updating this closed screen.
        handler.removeCallbacks(runnable);
    }

}
