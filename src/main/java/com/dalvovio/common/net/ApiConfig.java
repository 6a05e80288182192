/*
 * Holds network settings in static fields that the Builder fills in: build runs the private
 * constructor, which copies every builder field onto the statics, so the most recent build defines
 * what all static getters return. Client factories such as LinkMonitorRetrofitFactory read these
 * getters when they create their clients, so build and init must run before them. Afterwards only
 * appToken, applicationName, accessKey and openID can be changed, through the static setters.
 * getUniversalMap assembles device and app details from the stored context.
 */
package com.dalvovio.common.net;

import android.content.Context;
import android.text.TextUtils;

import com.dalvovio.common.Utlis.SpUtils;
import com.dalvovio.common.net.utils.DeviceInfoUtils;
import com.dalvovio.common.net.utils.NetEquipmentUtil;
import com.dalvovio.common.net.utils.NetworkContextUtils;
import com.dalvovio.common.net.utils.PackageInfoUtils;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络基础配置参数
 * 网络请求对象
 */
public class ApiConfig {

    //服务器域名
    private static String baseUrl = "";
    //默认超时时间
    private static int mDefaultTimeout = 600 * 1000;

    //退出应用广播
    private static String quitBroadcastReceiverFilter;
    //登录凭证
    private static String appToken = "";
    //应用名称
    private static String applicationName = "";
    //是否启用 ssl 传输
    private static boolean openHttps;
    //如果服务器所使用的证书是自制证书，需要把该属性设置为 true
    private static boolean selfMadeCertificate;
    //SSL 协议类型 "TLS"
    private static String protocolType;
    //请求头
    private static Map<String, String> headers = new HashMap<>();
    // SSL 单向认证证书文件格式
    private static String certificateType;
    //证书流
    private static InputStream cerInputStream;

    //应用数据校验
    private static String ShaKey = "";

    /**
     * Set only through the Builder; stays null until build runs, and getUniversalMap depends on
     * it.
     */
    private static Context context = null;
    private static String openID = "";
    //链路监测地址
    private static String linkMonitorUrl = null;

    //网络判断开关
    private static Boolean isClose = true;

    /**
     * The builder default is true, so this stays true unless setClose(false) was passed before
     * build; it is also true before any build.
     */
    public static Boolean getIsClose() {
        return isClose;
    }

    //    初始化请求数据
    private ApiConfig(Builder builder) {
        // Every field is copied, set or not, so an unset builder value replaces the static
        // default: without setBaseUrl, baseUrl becomes null rather than "", and without
        // setDefaultTimeout the timeout becomes 0 rather than 600 * 1000 ms.
        ApiConfig.mDefaultTimeout = builder.mDefaultTimeout;
        ApiConfig.baseUrl = builder.baseUrl;
        ApiConfig.quitBroadcastReceiverFilter = builder.quitBroadcastReceiverFilter;
        ApiConfig.appToken = builder.appToken;
        ApiConfig.openHttps = builder.openHttps;
        ApiConfig.selfMadeCertificate = builder.selfMadeCertificate;
        ApiConfig.protocolType = builder.protocolType;
        // The builder's map reference itself is stored and later returned by getHeaders, so edits
        // through either side show in both; if setHeaders was not called, this is null.
        ApiConfig.headers = builder.headers;
        ApiConfig.certificateType = builder.certificateType;
        ApiConfig.cerInputStream = builder.cerInputStream;
        ApiConfig.ShaKey = builder.ShaKey;
        ApiConfig.isClose = builder.isClose;
        ApiConfig.applicationName = builder.applicationName;
        ApiConfig.context = builder.context;
        ApiConfig.linkMonitorUrl = builder.linkMonitorUrl;
        ApiConfig.openID = builder.openID;
        // accessKey is declared further down the class; static fields can be assigned here
        // regardless of where they are declared.
        ApiConfig.accessKey = builder.accessKey;
    }

    public static String getServerUrl() {
        return ApiConfig.baseUrl;
    }

    /**
     * 获的授权凭证，如果授权凭证为空，则尝试从 sp 中获取
     *
     * @return 授权凭证
     */
    public static String getAppToken() {
        // TextUtils.isEmpty treats null and "" alike, so an unset token falls back to the SpUtils
        // value under "token" on each call; that value is not stored back here, and a non-empty
        // in-memory token always takes precedence.
        if (TextUtils.isEmpty(ApiConfig.appToken)) {
            return SpUtils.getString("token");
        }
        return ApiConfig.appToken;
    }

    /**
     * 设置 token
     *
     * @param appToken token
     */
    public static void setAppToken(String appToken) {
        // Passing null or "" makes later getAppToken calls read SpUtils again.
        ApiConfig.appToken = appToken;
    }

    public static String getApplicationName() {
        return applicationName;
    }

    public static void setApplicationName(String applicationName) {
        ApiConfig.applicationName = applicationName;
    }

    //AccessKey
    private static String accessKey;

    public static String getAccessKey() {
        return accessKey;
    }

    public static void setAccessKey(String accessKey) {
        ApiConfig.accessKey = accessKey;
    }

    /**
     * Null until build runs, or when the builder had no setContext call.
     */
    public static Context getContext() {
        return context;
    }

    public static void setOpenID(String openID) {
        ApiConfig.openID = openID;
    }

    public static String getOpenID() {
        return openID;
    }

    public static String getLinkMonitorUrl() {
        return linkMonitorUrl;
    }

    public static String getShaKey() {
        return ShaKey;
    }

    public static Map<String, String> getHeaders() {
        return headers;
    }

    public static int getDefaultTimeout() {
        return mDefaultTimeout;
    }

    public static boolean getOpenHttps() {
        return openHttps;
    }

    public static boolean getSelfMadeCertificate() {
        return selfMadeCertificate;
    }

    public static String getProtocolType() {
        return protocolType;
    }

    public static String getCertificateType() {
        return certificateType;
    }

    public static InputStream getCerInputStream() {
        return cerInputStream;
    }

    public static String getQuitBroadcastReceiverFilter() {
        return quitBroadcastReceiverFilter;
    }

    //    外部创建 APIConfig 后初始化网络上下文
    public void init(Context context) {
        // An instance method, reachable only on the object that build returns; it hands the
        // context to NetworkContextUtils, whose context LinkMonitorRetrofitFactory uses for its
        // cache directory.
        NetworkContextUtils.init(context);
    }

    /**
     * Apart from isClose = true, the fields keep Java defaults until set: 0 for the timeout, false
     * for the booleans and null for the references. These are what build copies over the static
     * settings.
     */
    public static final class Builder {
        //默认超时时间
        int mDefaultTimeout;
        //服务器域名
        String baseUrl;
        //退出应用广播
        String quitBroadcastReceiverFilter;
        //登录凭证
        String appToken;
        //应用名称
        String applicationName;
        //是否启用 ssl 传输
        boolean openHttps;
        //如果服务器所使用的证书是自制证书，需要把该属性设置为 true
        boolean selfMadeCertificate;
        //SSL 协议类型 "TLS"
        String protocolType;
        //请求头
        Map<String, String> headers;
        // SSL 单向认证证书文件格式
        String certificateType;
        //证书流
        InputStream cerInputStream;
        //应用数据校验
        String ShaKey;
        //对应用 上下文对象
        Context context;
        //链路监测地址
        String linkMonitorUrl;
        //OPENID
        String openID;
        //网络判断开关
        boolean isClose = true;
        //accessKey
        String accessKey;


        //设置超时时间
        public Builder setDefaultTimeout(int defaultTimeout) {
            this.mDefaultTimeout = defaultTimeout;
            return this;
        }

        //设置服务器地址
        public Builder setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        //设置退出广播
        public Builder setQuitBroadcastReceiverFilter(String quitBroadcastReceiverFilter) {
            this.quitBroadcastReceiverFilter = quitBroadcastReceiverFilter;
            return this;
        }

        //设置 app 访问的 TOKEN
        public Builder setAppToken(String appToken) {
            this.appToken = appToken;
            return this;
        }

        //设置应用名称
        public Builder setApplicationName(String name) {
            this.applicationName = name;
            return this;
        }

        //设置上下文环境
        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        //设置链路监测地址
        public Builder setLinkMonitorUrl(String linkMonitorUrl) {
            this.linkMonitorUrl = linkMonitorUrl;
            return this;
        }

        //OPENID
        public Builder setOpenID(String openID) {
            this.openID = openID;
            return this;
        }

        //设置是否开启 https
        public Builder setOpenHttps(boolean openHttps) {
            this.openHttps = openHttps;
            return this;
        }

        //是否自制证书
        public Builder setSelfMadeCertificate(boolean selfMadeCertificate) {
            this.selfMadeCertificate = selfMadeCertificate;
            return this;
        }

        //HTTPS 协议
        public Builder setProtocolType(String protocolType) {
            this.protocolType = protocolType;
            return this;
        }

        //证书流
        public Builder setCerInputStream(InputStream cerInputStream) {
            this.cerInputStream = cerInputStream;
            return this;
        }

        //请求头设置
        public Builder setHeaders(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        //设置证书类型
        public Builder setCertificateType(String certificateType) {
            this.certificateType = certificateType;
            return this;
        }

        //应用校验数据
        public Builder setShaKey(String shaKey) {
            this.ShaKey = shaKey;
            return this;
        }

        //网络判断开关
        public Builder setClose(boolean close) {
            isClose = close;
            return this;
        }

        //accessKey
        public Builder setAccessKey(String accessKey) {
            this.accessKey = accessKey;
            return this;
        }

        /**
         * Every call overwrites all static settings; the returned object carries no settings of
         * its own and is needed only to call init.
         */
        public ApiConfig build() {
            return new ApiConfig(this);
        }
    }

    /**
     * A fresh map is built on each call. appName reads the context field directly and the other
     * entries use getContext(), which returns the same field. "OS" is always "Android", and
     * deviceType joins brand and model with a single space.
     */
    public static Map<String, Object> getUniversalMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("uniqueId", NetEquipmentUtil.getPhoneID());
        map.put("appName", PackageInfoUtils.getAppName(context));
        map.put("appVersion", PackageInfoUtils.getVersionName(getContext()));
        map.put("OS", "Android");
        map.put("OSVersion", DeviceInfoUtils.getDeviceAndroidVersion());
        map.put("deviceType", DeviceInfoUtils.getDeviceBrand() + " " + DeviceInfoUtils.getDeviceModel());
        map.put("isSimulator", DeviceInfoUtils.isEmulator(getContext()));
        return map;
    }

}
