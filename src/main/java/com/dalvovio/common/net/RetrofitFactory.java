/*
 * Builds one process-wide OkHttp client and a reusable Retrofit builder, then hands out API
 * interfaces bound to a base URL. The constructor reads ApiConfig once for timeouts, HTTPS mode
 * and certificate, so later changes to those settings do not reach the shared client; the base
 * URL, in contrast, is read again on every create call. Both create methods rebuild Retrofit from
 * the shared builder and overwrite the build field, which is why they are synchronized.
 * NetworkContextUtils must already hold a context before the first getInstance call, because the
 * cache directory comes from it.
 */
package com.dalvovio.common.net;

import android.text.TextUtils;

import com.dalvovio.common.net.interceptor.HttpCacheInterceptor;
import com.dalvovio.common.net.interceptor.HttpHeaderInterceptor;
import com.dalvovio.common.net.interceptor.LoggingInterceptor;
import com.dalvovio.common.net.utils.NetworkContextUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.X509TrustManager;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.internal.tls.OkHostnameVerifier;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitFactory {
    private Retrofit build;
    private final Retrofit.Builder retrofitBuilder;

    /**
     * Holder idiom: INSTANCE is built lazily on the first getInstance call, and JVM class
     * initialization makes that construction happen once even when threads race.
     */
    private static class RetrofitFactoryHolder {
        private static final RetrofitFactory INSTANCE = new RetrofitFactory();
    }

    private RetrofitFactory() {

        File httpCacheDirectory = new File(NetworkContextUtils.getContext().getCacheDir(), "HttpCache");
        // The disk cache is capped at 100 * 1024 * 1024 = 104,857,600 bytes (100 MiB) under the
        // app cache directory.
        Cache cache = new Cache(httpCacheDirectory, 100 * 1024 * 1024);
        // Timeouts are in milliseconds. Application interceptors run in the order added, so the
        // logger sees the headers HttpHeaderInterceptor added. The network interceptor runs only
        // for requests that reach the network, not for cache hits.
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder()
                .readTimeout(ApiConfig.getDefaultTimeout(), TimeUnit.MILLISECONDS)
                .connectTimeout(ApiConfig.getDefaultTimeout(), TimeUnit.MILLISECONDS)
                .addInterceptor(new HttpHeaderInterceptor())//添加header
                .addInterceptor(LoggingInterceptor.getLoggingInterceptor())//添加日志输出
                .addNetworkInterceptor(new HttpCacheInterceptor())
                .cache(cache);


        // HTTPS settings are applied only when this flag is on; otherwise the builder keeps
        // OkHttp's default TLS setup. The self-made flag picks SSLSocketClient's own factory,
        // UnSafeTrustManager and its hostname verifier. The other branch builds a trust manager
        // from the configured certificate stream and uses OkHttp's standard hostname verifier.
        if (ApiConfig.getOpenHttps()) {
            if (ApiConfig.getSelfMadeCertificate()) {
                builder.sslSocketFactory(
                        SSLSocketClient.getSSLSocketFactory(), new UnSafeTrustManager())
                        .hostnameVerifier(SSLSocketClient.getHostnameVerifier());
            } else {
                // requireNonNull makes a null trust manager fail here, during construction, with a
                // NullPointerException.
                X509TrustManager trustManager = Objects.requireNonNull(SSLSocketClient.getTrustManager(ApiConfig.getCerInputStream()));
                builder.sslSocketFactory(SSLSocketClient.getSSLSocketFactory(trustManager), trustManager)
                        .hostnameVerifier(OkHostnameVerifier.INSTANCE);
            }
        }


        OkHttpClient okHttpClient = builder.build();


        //自定义gson解析
        final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
                .serializeNulls()
                .setPrettyPrinting()
                .disableHtmlEscaping()
                .create();

        // Because of the Gson above, nulls in request maps go out as JSON null, dates use the
        // shown pattern, output is indented, and characters such as < > & = are not HTML-escaped.
        // The RxJava2 adapter lets interfaces return Observable, while Call return types still
        // work.
        retrofitBuilder = new Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create());

        // With an empty or null server URL, build stays null until one of the create methods sets
        // it.
        if (!TextUtils.isEmpty(ApiConfig.getServerUrl())) {
            build = retrofitBuilder.baseUrl(ApiConfig.getServerUrl()).build();
        }
    }

    public static final RetrofitFactory getInstance() {
        return RetrofitFactoryHolder.INSTANCE;
    }

    /**
     * Rebinds the shared builder to the current ApiConfig server URL on every call. Retrofit
     * rejects an unparsable URL with an exception, and it requires a base URL that has a path to
     * end in '/'.
     */
    public synchronized <T> T create(Class<T> service) {
        build = retrofitBuilder.baseUrl(ApiConfig.getServerUrl()).build();
        return build.create(service);
    }

    /**
     * Each call builds a separate Retrofit instance, so services returned earlier keep the URL
     * they were created with.
     */
    public synchronized <T> T create(String url, Class<T> service) {
        build = retrofitBuilder.baseUrl(url).build();
        return build.create(service);
    }

}
