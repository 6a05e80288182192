/*
 * Sets up process-wide state when the app starts: it stores the application context in myContext,
 * initialises UtilsConfig and runs the network setup in Init only when the stored agreement flag
 * is true. Init can also be called later and reads myContext, so onCreate must have run first.
 */
package com.dalvovio.common;

import android.app.Application;
import android.content.Context;

import com.dalvovio.common.Utlis.SpUtils;
import com.dalvovio.common.Utlis.UtilsConfig;
import com.dalvovio.common.net.ApiConfig;

public class BaseApplication extends Application {
    public static Context myContext;

    @Override
    public void onCreate() {
        super.onCreate();
        myContext = this;
        // UtilsConfig.init has to come before SpUtils.getBoolean, because SpUtils gets its context
        // from UtilsConfig.
        UtilsConfig.init(this);
        // 已同意隐私协议时直接初始化，否则等 SplashActivity 同意后再调用 Init()
        if (SpUtils.getBoolean("splashAgreeDialog")) {
            Init();
        }
    }

    /**
     * 同意隐私协议后的初始化：网络请求配置
     */
    public static void Init() {
        // 服务器地址可由系统属性 app.server 指定
        String serverUrl = System.getProperty("app.server", "https://www.app-server.example/prod-api/");
        new ApiConfig.Builder()
                .setBaseUrl(serverUrl)
                .setDefaultTimeout(30 * 1000)
                // 签名密钥不能为 null，否则 HttpHeaderInterceptor 排序时出错
                .setShaKey("")
                .setContext(myContext)
                .build()
                .init(myContext);
    }
}
