/*
 * Checks the app's network layer against the test server and a local HTTPS server: signing with
 * the configured key, masking in the OkHttp log, response caching through HttpCacheInterceptor,
 * certificate trust in both Retrofit factories, and the device fields of the universal map. Each
 * test builds its configuration from config(), and later calls pick up whatever was built last.
 * restore switches the server's signature check off and re-runs the app's own initialisation after
 * every test, so a key or certificate set here never reaches the next test.
 */
package com.dalvovio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dalvovio.common.BaseApplication;
import com.dalvovio.common.net.ApiConfig;
import com.dalvovio.common.net.LinkMonitorRetrofitFactory;
import com.dalvovio.common.net.RetrofitFactory;
import com.dalvovio.common.net.interceptor.HttpCacheInterceptor;
import com.dalvovio.common.net.monitor.LinkMonitorApi;
import com.dalvovio.common.net.netService.BaseAPIService;
import com.dalvovio.common.net.utils.MD5Utils;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The request layer. */
public class RequestLayerTest extends AppTestSupport {

    @After
    public void restore() {
        server.setSignatureKey(null);
        // Re-applies the app's default configuration over whatever the test built.
        BaseApplication.Init();
    }

    private static ApiConfig.Builder config() {
        // The shared base for every test: the test server, a 10-second timeout and an empty
        // signing key. Each test adds its own settings and calls build.
        return new ApiConfig.Builder().setBaseUrl(server.baseUrl()).setDefaultTimeout(10_000)
                .setShaKey("").setContext(BaseApplication.myContext);
    }

    @Test
    public void requestsAreSignedAndTheLogHidesTheToken() {
        loggedIn("seed-token-1");
        server.setSignatureKey("app-key");
        // Client and server share the key, so the signature checks out and the call succeeds.
        config().setShaKey("app-key").build();
        assertEquals("200", BaseAPIService.getInstance().getMemberInfo().blockingFirst().getCode());

        // Signing with a different key makes the server refuse the call with 401.
        config().setShaKey("other-key").build();
        assertEquals("401", BaseAPIService.getInstance().getMemberInfo().blockingFirst().getCode());
        config().build();
        // The login sends a body holding the phone and the password hash, which the log assertions
        // below look for.
        BaseAPIService.getInstance().loginByLocalPhone("", "", "Test1234", "13800000001", "").blockingFirst();

        // Every line logged under the interceptor's tag is joined into one string so it can be
        // searched.
        String log = ShadowLog.getLogsForTag("Okhttpfe").stream().map(l -> l.msg).reduce("", (a, b) -> a + b + "\n");
        // The token header is still logged, but its value is masked.
        assertTrue(log.contains("token: ██"));
        assertFalse(log.contains("seed-token-1"));
        assertTrue(log.contains("<-- 200"));
        // the login's body (password hash, phone) stays out of the log
        assertFalse(log.contains(MD5Utils.getMD5Encode("Test1234")));
        assertFalse(log.contains("13800000001"));
    }

    @Test
    public void publicContentIsCachedAndMemberCallsAreNot() throws Exception {
        consented();
        Cache cache = new Cache(Files.createTempDirectory("cache").toFile(), 1 << 20);
        // As a network interceptor it rewrites the response headers before the cache stores them,
        // so the cache follows the rewritten Cache-Control.
        OkHttpClient client = new OkHttpClient.Builder().addNetworkInterceptor(new HttpCacheInterceptor()).cache(cache).build();
        // Over two rounds, the dictionary call is stored for 60 seconds and its second request is
        // a cache hit, while the register-code call reaches the network both times: 1 hit and 1 +
        // 2 = 3 network calls.
        for (int i = 0; i < 2; i++) {
            try (Response response = client.newCall(new Request.Builder().url(server.baseUrl() + "portal/web/api/dict/UFS").build()).execute()) {
                // The header is the same on the cached answer, because the cache stored the
                // rewritten one.
                assertEquals("public, max-age=60", response.header("Cache-Control"));
            }
            client.newCall(new Request.Builder().url(server.baseUrl() + "portal/web/api/member/register/code/13900009999").build()).execute().close();
        }
        assertEquals(1, cache.hitCount());
        assertEquals(3, cache.networkCount());
    }

    @Test
    public void httpsWithASelfMadeOrAGivenCertificate() throws Exception {
        consented();
        // The local server's key and certificate come from this PKCS12 file.
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = getClass().getResourceAsStream("/https/local.p12")) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, "changeit".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        // Port 0 lets the system pick a free port, which the URL then reads back.
        HttpsServer https = HttpsServer.create(new InetSocketAddress(0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        // Every path answers with a 200 body in the app's JSON shape.
        https.createContext("/", exchange -> {
            byte[] body = "{\"code\":\"200\",\"message\":\"ok\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        https.start();
        String url = "https://127.0.0.1:" + https.getAddress().getPort() + "/";
        try {
            // Trust is limited to a certificate the server does not present, so the handshake
            // fails.
            config().setOpenHttps(true).setCerInputStream(getClass().getResourceAsStream("/https/other.pem")).build();
            try {
                httpsApi(url).getDictCode("UFS").blockingFirst();
                fail("a server whose certificate is not the given one is trusted");
            } catch (RuntimeException expected) {
                // blockingFirst wraps the checked failure in a RuntimeException, so the SSL error
                // is its cause.
                assertTrue(expected.getCause() instanceof javax.net.ssl.SSLException);
            }

            // A self-made certificate is accepted when that option is on.
            config().setOpenHttps(true).setSelfMadeCertificate(true).build();
            assertEquals("200", httpsApi(url).getDictCode("UFS").blockingFirst().getCode());

            // Giving the server's own certificate makes the connection succeed.
            config().setOpenHttps(true).setCerInputStream(getClass().getResourceAsStream("/https/local.pem")).build();
            assertEquals("200", httpsApi(url).getDictCode("UFS").blockingFirst().getCode());

            // the app's own factory: the given certificate, but not on the host it names
            config().setOpenHttps(true).setCerInputStream(getClass().getResourceAsStream("/https/local.pem")).build();
            try {
                appApi("https://127.0.0.2:" + https.getAddress().getPort() + "/").getDictCode("UFS").blockingFirst();
                fail("a server on a host its certificate does not name is trusted");
            } catch (RuntimeException expected) {
                assertTrue(expected.getCause() instanceof javax.net.ssl.SSLPeerUnverifiedException);
            }
            config().setOpenHttps(true).setCerInputStream(getClass().getResourceAsStream("/https/local.pem")).build();
            assertEquals("200", appApi(url).getDictCode("UFS").blockingFirst().getCode());

        } finally {
            https.stop(0);
        }
    }

    /** A new factory for the current configuration (the app keeps one for its life). */
    private static LinkMonitorApi httpsApi(String url) throws Exception {
        // The private constructor is opened by reflection, so each call gets a new factory built
        // from the configuration current at that moment.
        Constructor<LinkMonitorRetrofitFactory> constructor = LinkMonitorRetrofitFactory.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance().create(url, LinkMonitorApi.class);
    }

    /**
     * Same as httpsApi, but with the app's RetrofitFactory, whose host check is what the test at
     * 430 relies on.
     */
    private static LinkMonitorApi appApi(String url) throws Exception {
        Constructor<RetrofitFactory> constructor = RetrofitFactory.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance().create(url, LinkMonitorApi.class);
    }

    @Test
    public void universalMapHasEveryDeviceField() {
        consented();
        // The map is read after consent, and each of the seven device keys must be present.
        Map<String, Object> map = ApiConfig.getUniversalMap();
        for (String key : new String[]{"uniqueId", "appName", "appVersion", "OS", "OSVersion", "deviceType", "isSimulator"}) {
            assertNotNull(key, map.get(key));
        }
        assertEquals("食育", map.get("appName"));
    }
}
