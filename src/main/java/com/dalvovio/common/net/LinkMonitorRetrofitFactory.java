/*
 * Creates one lazily built Retrofit setup for link-monitor requests. The constructor makes an
 * OkHttp client with ApiConfig timeouts, header, logging and cache interceptors, a disk cache and
 * HTTPS settings chosen from ApiConfig, then adds a Gson converter and an RxJava2 call adapter.
 * The holder class creates the single instance on the first getInstance, so ApiConfig must be
 * built and NetworkContextUtils initialised before then; later ApiConfig changes do not reach the
 * existing client. create binds a base URL and returns a service proxy.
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
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class LinkMonitorRetrofitFactory {

    /**
     * Keeps the client, converter and adapter; each create sets a new base URL on this same
     * builder.
     */
    private final Retrofit.Builder retrofitBuilder;

    /**
     * The most recently built Retrofit; the constructor sets it only when ApiConfig has a
     * non-empty server URL, and every create replaces it.
     */
    private Retrofit build;

    private LinkMonitorRetrofitFactory() {
        File httpCacheDirectory = new File(NetworkContextUtils.getContext().getCacheDir(), "LinkMonitorHttpCache");
        // 100 * 1024 * 1024 = 104,857,600 bytes of disk cache under the app cache directory.
        Cache cache = new Cache(httpCacheDirectory, 100 * 1024 * 1024);

        // Read and connect timeouts both use ApiConfig's millisecond value; the header and logging
        // interceptors see every call, while the network interceptor runs only for requests that
        // reach the network, not for cache hits.
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder()
                .readTimeout(ApiConfig.getDefaultTimeout(), TimeUnit.MILLISECONDS)
                .connectTimeout(ApiConfig.getDefaultTimeout(), TimeUnit.MILLISECONDS)
                .addInterceptor(new HttpHeaderInterceptor())
                .addInterceptor(LoggingInterceptor.getLoggingInterceptor())
                .addNetworkInterceptor(new HttpCacheInterceptor())
                .cache(cache);

        if (ApiConfig.getOpenHttps()) {
            // With the self-made certificate flag set, SSLSocketClient supplies both the socket
            // factory and the hostname verifier; otherwise trust is limited to the certificates in
            // ApiConfig's stream.
            if (ApiConfig.getSelfMadeCertificate()) {
                builder.sslSocketFactory(SSLSocketClient.getSSLSocketFactory(), new UnSafeTrustManager())
                        .hostnameVerifier(SSLSocketClient.getHostnameVerifier());
            } else {
                try {
                    // requireNonNull throws NullPointerException when no stream is configured,
                    // which the catch below does not handle.
                    X509TrustManager trustManager = certificateTrustManager(Objects.requireNonNull(ApiConfig.getCerInputStream()));
                    // A null or empty protocol type falls back to "TLS".
                    String protocol = TextUtils.isEmpty(ApiConfig.getProtocolType()) ? "TLS" : ApiConfig.getProtocolType();
                    SSLContext sslContext = SSLContext.getInstance(protocol);
                    sslContext.init(null, new TrustManager[]{trustManager}, null);
                    SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
                    builder.sslSocketFactory(sslSocketFactory, trustManager);
                } catch (GeneralSecurityException | IOException e) {
                    // Since this runs in the holder's static initialiser, the first getInstance
                    // sees it wrapped in ExceptionInInitializerError, and later calls get
                    // NoClassDefFoundError.
                    throw new IllegalStateException(e);
                }
            }
        }

        OkHttpClient client = builder.build();

        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .serializeNulls()
                .setPrettyPrinting()
                .disableHtmlEscaping()
                .create();

        this.retrofitBuilder = new Retrofit.Builder()
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create());

        if (!TextUtils.isEmpty(ApiConfig.getServerUrl())) {
            build = retrofitBuilder.baseUrl(ApiConfig.getServerUrl()).build();
        }
    }

    /**
     * Loads each certificate in the stream into an empty keystore under aliases "0", "1" and so
     * on, then returns the first X509TrustManager a factory built on that keystore offers; for
     * example, a stream with two certificates gives entries "0" and "1".
     */
    private static X509TrustManager certificateTrustManager(InputStream in) throws GeneralSecurityException, IOException {
        CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // load(null, null) initialises an empty keystore; entries cannot be set before this.
        keyStore.load(null, null);
        int index = 0;
        for (Certificate certificate : certificateFactory.generateCertificates(in)) {
            keyStore.setCertificateEntry(Integer.toString(index++), certificate);
        }
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init(keyStore);
        for (TrustManager trustManager : trustManagerFactory.getTrustManagers()) {
            if (trustManager instanceof X509TrustManager) {
                return (X509TrustManager) trustManager;
            }
        }
        throw new GeneralSecurityException("No X509TrustManager available");
    }

    public static final LinkMonitorRetrofitFactory getInstance() {
        return LinkMonitorRetrofitFactory.LinkMonitorRetrofitFactoryHolder.INSTANCE;
    }

    /**
     * Synchronized so that setting the base URL and building stay paired when threads overlap;
     * Retrofit rejects a base URL whose path does not end in "/".
     */
    public synchronized <T> T create(String baseUrl, Class<T> clazz) {
        build = retrofitBuilder.baseUrl(baseUrl).build();
        return build.create(clazz);
    }

    /**
     * The JVM initialises this holder class once, on first access, so exactly one instance is
     * created, lazily and without explicit locking.
     */
    private static class LinkMonitorRetrofitFactoryHolder {
        private final static LinkMonitorRetrofitFactory INSTANCE = new LinkMonitorRetrofitFactory();
    }
}
