/*
 * Resets a password through a phone code: initToolBar binds four input fields and two tappable
 * views to widgetClick, which either requests a code or submits the reset. A code request first
 * checks the phone format, and only its success starts a 60-step countdown that keeps the send
 * view disabled. A submit checks the fields in a fixed order and then sends code, new password and
 * phone; success closes the screen. The handler and the runnable field are shared by
 * startCountdown and onDestroyActivity.
 */
package com.dalvovio.app.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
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

//忘记密码
public class ForgotPasswordActivity extends BaseActivity {
    /**
     * As widgetClick reads them, logEt1 holds the phone, logEt3 the code, logEt2 the new password
     * and logEt4 its confirmation.
     */
    private EditText logEt1 , logEt3 , logEt2 ,logEt4;
    private TextView fsyzm_tv , loginTV;
    @Override
    public void initPresenter() {

    }

    @Override
    public int setContentLayout() {
        return R.layout.activity_forgopassword;
    }

    @Override
    public void initData(Bundle bundle) {

    }
    /**
     * Created while the activity is constructed on the main thread, so posted ticks run on the
     * main looper and may change views.
     */
    private Handler handler = new Handler();
    private Runnable runnable;
    @Override
    public void initToolBar() {
        logEt1 = findViewById(R.id.logEt1);
        logEt2 = findViewById(R.id.logEt2);
        logEt3 = findViewById(R.id.logEt3);
        logEt4 = findViewById(R.id.logEt4);
        fsyzm_tv = findViewById(R.id.fsyzm_tv);
        loginTV = findViewById(R.id.loginTV);


        fsyzm_tv.setOnClickListener(this::widgetClick);
        loginTV.setOnClickListener(this::widgetClick);
    }

    @Override
    public void widgetClick(View v) {
        int id = v.getId();
        if (id == R.id.fsyzm_tv) {
            // Only this path checks the phone format; submit checks just that the phone field is
            // not empty.
            if (isValidPhoneNumber(logEt1.getText().toString().trim())){
                FsyzmInfo(logEt1.getText().toString().trim());
            }else{
                Toast.makeText(getApplicationContext(), "手机号码格式错误", Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.loginTV) {
            // Empty checks run phone, code, password, confirmation, so only the first empty field
            // gets a toast.
            if (TextUtils.isEmpty(logEt1.getText().toString().trim())){
                Toast.makeText(getApplicationContext(), "请输入手机号", Toast.LENGTH_SHORT).show();
            }else if (TextUtils.isEmpty(logEt3.getText().toString().trim())){
                Toast.makeText(getApplicationContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
            }else if (TextUtils.isEmpty(logEt2.getText().toString().trim())){
                Toast.makeText(getApplicationContext(), "请输入密码", Toast.LENGTH_SHORT).show();
            }else if (TextUtils.isEmpty(logEt4.getText().toString().trim())){
                Toast.makeText(getApplicationContext(), "请输入确认密码", Toast.LENGTH_SHORT).show();
            }else if (logEt4.getText().toString().trim().equals(logEt2.getText().toString().trim())){
                // Argument order is code, name, openId, password, phone, username; name, openId
                // and username go as empty strings.
                UpdatePassword( logEt3.getText().toString().trim(),"" ,"" , logEt2.getText().toString().trim(),logEt1.getText().toString().trim(),"");
            }else{
                Toast.makeText(getApplicationContext(), "两次输入的密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private boolean isValidPhoneNumber(String phoneNumber) {
        // 使用正则表达式判断手机号码是否合法
        String regex = "^1[3-9]\\d{9}$";
        // matches needs the whole string to fit: a 1, then a digit from 3 to 9, then nine digits,
        // 11 in all. "13812345678" passes, "12812345678" fails on its second digit, and
        // "1381234567" is one digit short.
        return phoneNumber.matches(regex);
    }

    //获取验证码
    private void FsyzmInfo(String phoneNumber) {
        BaseAPIService.getInstance().getRegisterCode(phoneNumber)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseDataEntity<String>>(getActivity(), true) {
                    @Override
                    public void onSuccess(BaseDataEntity<String> data) {
                        // Only success is handled here, so when the request does not succeed the
                        // send view stays enabled and its label unchanged.
                        startCountdown();
                    }
                });
    }

    private void startCountdown() {
        // Stays disabled until the countdown ends, so taps during it cannot request another code.
        fsyzm_tv.setEnabled(false);
        Toast.makeText(getApplicationContext(), "验证码发送成功", Toast.LENGTH_SHORT).show();
        runnable = new Runnable() {
            // The counter belongs to this runnable, so each call to startCountdown begins again
            // from 60.
            int countdown = 60;

            @Override
            public void run() {
                if (countdown > 0) {
                    fsyzm_tv.setText("发送验证码（" + countdown + "S)");
                    countdown--;
                    // Reposting this same instance keeps it equal to the runnable field, so
                    // removeCallbacks can find it. Trace: the tick at 1 s shows 60, the tick at 60
                    // s shows 1, and the tick at 61 s re-enables the view.
                    handler.postDelayed(this, 1000);
                } else {
                    fsyzm_tv.setEnabled(true);
                    fsyzm_tv.setText("发送验证码");
                }
            }
        };
        // The first tick is delayed, so the label keeps its old text for the first second.
        handler.postDelayed(runnable, 1000);
    }


    //忘记密码
    private void UpdatePassword(String code ,String name ,String openId ,String password ,String phone ,String username) {
        BaseAPIService.getInstance().UpdatePassword(code,name,openId,password,phone,username)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseDataEntity<String>>(getActivity(), true) {
                    @Override
                    public void onSuccess(BaseDataEntity<String> data) {
                        // Success only closes the screen; no result is set for the caller.
                        finish();
                    }
                });
    }

    @Override
    public void onDestroyActivity() {
        // Ends a countdown still running, which would go on updating this closed screen.
        handler.removeCallbacks(runnable);
    }

}
