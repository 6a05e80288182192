/*
 * Registers an account with a phone number, a password and an SMS code. Tapping the send-code text
 * requests a code for the entered phone. Once the server accepts, that text is disabled for a
 * 60-step countdown driven by a main-thread Handler. Tapping the submit text checks agreement,
 * phone, password and code in that order and shows the first problem as a toast; if all pass, it
 * sends the registration and closes the screen on success. The agreement flag is toggled by its
 * own button, whose icon follows the flag.
 */
package com.dalvovio.app.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvovio.app.R;
import com.dalvovio.common.BaseActivity;
import com.dalvovio.common.net.BaseDataEntity;
import com.dalvovio.common.net.BaseObserver;
import com.dalvovio.common.net.netService.BaseAPIService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RegisteredUserActivity extends BaseActivity {
    private TextView logtv1, logtv2, logrbtv1, logrbtv2, loginTV, loginwjmm, loginzc, fsyzm_tv;
    private EditText logEt1, logEt2, logEt3;
    private Button btn_agreed;
    /**
     * The countdown task most recently scheduled, kept so that onDestroyActivity can remove it
     * from the handler.
     */
    private Runnable runnable;
    /**
     * Starts false each time the screen is created. Registration is refused until the user taps
     * btn_agreed to set it.
     */
    private boolean agreed = false;

    @Override
    public int setContentLayout() {
        return R.layout.activity_registereduser;
    }

    @Override
    public void initToolBar() {
        fsyzm_tv = findViewById(R.id.fsyzm_tv);
        fsyzm_tv.setOnClickListener(this::widgetClick);
        logtv1 = findViewById(R.id.logtv1);
        logtv1.setOnClickListener(this::widgetClick);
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
        logEt3 = findViewById(R.id.logEt3);
        btn_agreed=findViewById(R.id.btn_agreed);
        btn_agreed.setOnClickListener(this::widgetClick);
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
    public void initPresenter() {

    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.fsyzm_tv:
                // Only checks that the phone field is not blank. The format check runs only at
                // registration.
                if (TextUtils.isEmpty(logEt1.getText().toString().trim())) {
                    Toast.makeText(getApplicationContext(), "请输入手机号", Toast.LENGTH_SHORT).show();
                } else {
                    FsyzmInfo(logEt1.getText().toString().trim());
                }
                break;
            case R.id.btn_agreed:
                agreed=!agreed;
                btn_agreed.setBackgroundResource(agreed ? R.mipmap.icon_choosed : R.mipmap.icon_unchoosed);
                break;
            case R.id.loginTV:
                // The checks stop at the first failure, in this order: agreement, phone present,
                // phone format, password present, password length, code present.
                if(agreed){
                    if (TextUtils.isEmpty(logEt1.getText().toString().trim())) {
                        Toast.makeText(getApplicationContext(), "请输入手机号", Toast.LENGTH_SHORT).show();
                    } else {
                        if (isValidPhoneNumber(logEt1.getText().toString().trim())) {
                            if (TextUtils.isEmpty(logEt2.getText().toString().trim())) {
                                Toast.makeText(getApplicationContext(), "请输入密码", Toast.LENGTH_SHORT).show();
                            } else {
                                // Length is counted after trimming. So "abc12345" (8 characters)
                                // passes, while "  abc1234 " trims to 7 characters and is
                                // rejected.
                                if(logEt2.getText().toString().trim().length() >= 8){
                                    if (TextUtils.isEmpty(logEt3.getText().toString().trim())) {
                                        Toast.makeText(getApplicationContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
                                    } else {
                                        // Name, openId and username are sent as empty strings.
                                        // Only code, password and phone come from the form, in the
                                        // order the service method takes them.
                                        memberRegister(logEt3.getText().toString().trim(),"","",logEt2.getText().toString().trim(),logEt1.getText().toString().trim(),"");
                                    }
                                }else {
                                    Toast.makeText(getApplicationContext(), "密码必须大于等于8位", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "手机号码格式错误", Toast.LENGTH_SHORT).show();
                        }
                    }
                }else {
                    Toast.makeText(getApplicationContext(), "请勾选已阅读并同意，《用户服务协议》及《隐私政策》", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.loginwjmm:
                Toast.makeText(getApplicationContext(), "忘记密码", Toast.LENGTH_SHORT).show();
                break;
            case R.id.loginzc:
                Toast.makeText(getApplicationContext(), "注册", Toast.LENGTH_SHORT).show();
                break;
        }
    }


    @Override
    public void onDestroyActivity() {
        // Ends a countdown still running, which would go on updating this closed screen.
        handler.removeCallbacks(runnable);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Requires exactly 11 digits, starting with 1 and then a digit from 3 to 9. For example,
     * "13812345678" matches, "12812345678" fails on its second digit, and any 10-digit number
     * fails on length.
     */
    private boolean isValidPhoneNumber(String phone) {
        String phonePattern = "^1[3-9]\\d{9}$"; // 中国大陆手机号正则表达式
        return phone.matches(phonePattern);
    }

    //发送验证码
    private void FsyzmInfo(String phone) {
        BaseAPIService.getInstance().getRegisterCode(phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseDataEntity<String>>(this.getActivity(), true) {
                    @Override
                    public void onSuccess(BaseDataEntity<String> mDate) {
                        // The countdown starts only after the server accepts the request, so a
                        // failed send leaves the text enabled for an immediate retry.
                        startCountdown();
                    }
                });
    }

    //注册
    private void memberRegister(String code, String name, String openId, String password, String phone, String username) {
        BaseAPIService.getInstance().setMemberRegister(code, name, openId, password, phone, username)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseDataEntity<String>>(this.getActivity(), true) {
                    @Override
                    public void onSuccess(BaseDataEntity<String> mDate) {
                        Toast.makeText(getApplicationContext(), "注册成功", Toast.LENGTH_SHORT).show();
                        // Closes the registration screen right after the success toast, returning
                        // to the screen that opened it.
                        finish();
                    }
                });
    }

    /**
     * Disables the send-code text at once, then ticks once a second. The first tick, one second
     * in, shows 60S, and the 60th shows 1S and leaves countdown at 0. The next tick, about 61
     * seconds after sending, enables the text again and restores its label.
     */
    private void startCountdown() {
        fsyzm_tv.setEnabled(false);
        Toast.makeText(getApplicationContext(), "验证码发送成功", Toast.LENGTH_SHORT).show();
        runnable = new Runnable() {
            // A fresh runnable is made on each successful send, so every countdown starts again
            // from 60.
            int countdown = 60;

            @Override
            public void run() {
                if (countdown > 0) {
                    fsyzm_tv.setText("发送验证码（" + countdown + "S)");
                    countdown--;
                    handler.postDelayed(this, 1000);
                } else {
                    fsyzm_tv.setEnabled(true);
                    fsyzm_tv.setText("发送验证码");
                }
            }
        };
        // onDestroyActivity removes this callback when the activity closes.
        handler.postDelayed(runnable, 1000);
    }

    /**
     * Created while the activity is constructed on the main thread, so it uses the main looper and
     * the countdown ticks can update fsyzm_tv directly.
     */
    private Handler handler = new Handler();
}
