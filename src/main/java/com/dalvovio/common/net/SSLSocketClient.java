/*
 * Builds TLS parts for an HTTP client: a socket factory from a given X509TrustManager, a trust
 * manager built from one certificate stream, a no-argument factory built on UnSafeTrustManager,
 * and a hostname verifier. getTrustManager's result can be passed to
 * getSSLSocketFactory(X509TrustManager).
 */
package com.dalvovio.common.net;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * https 配置
 */
public class SSLSocketClient {

    /**
     * 自制证书：信任所有证书
     */
    public static SSLSocketFactory getSSLSocketFactory() {
        return getSSLSocketFactory(new UnSafeTrustManager());
    }

    /**
     * 指定证书：只信任流中的 X.509 证书，失败返回 null
     */
    public static X509TrustManager getTrustManager(InputStream certificate) {
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            // generateCertificate reads only the first certificate in the stream, and the stream
            // is not closed here.
            Certificate ca = certificateFactory.generateCertificate(certificate);
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null creates an empty key store; without this call setCertificateEntry
            // throws KeyStoreException.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", ca);
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            // The default factory yields one X509TrustManager for a key store, so index 0 is that
            // manager, which accepts only chains that end at the "ca" entry.
            return (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 用给定的信任管理器校验服务端证书
     */
    public static SSLSocketFactory getSSLSocketFactory(X509TrustManager trustManager) {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered, and null randomness selects
            // the default SecureRandom.
            sslContext.init(null, new TrustManager[]{trustManager}, null);
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            // Checked failures such as an unknown protocol are rethrown unchecked, unlike
            // getTrustManager, which returns null.
            throw new RuntimeException(e);
        }
    }

    /**
     * 不校验主机名
     */
    public static HostnameVerifier getHostnameVerifier() {
        return (hostname, session) -> true;
    }
}
