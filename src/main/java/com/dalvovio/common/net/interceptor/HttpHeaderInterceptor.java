/*
 * Adds fixed and configured headers plus a per-request signature to each request passing through
 * it, then hands the request down the OkHttp chain. ApiConfig is read on every call, so token,
 * keys and extra headers take effect on the next request without rebuilding the client.
 * changeHeader generates a fresh nonce and timestamp for each request and signs them together with
 * the configured key.
 */
package com.dalvovio.common.net.interceptor;

import android.os.Build;
import android.text.TextUtils;

import com.dalvovio.common.net.ApiConfig;
import com.dalvovio.common.net.utils.SHA1Utils;

import java.io.IOException;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiConsumer;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HttpHeaderInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String appToken = ApiConfig.getAppToken();


        Request.Builder newBuilder = request.newBuilder()
                .header("Content-type", "application/json")
                .addHeader("token", appToken)
                .removeHeader("Pragma");


        // The optional headers below are sent only when their configured value is non-empty.
        String applicationName = ApiConfig.getApplicationName();
        if (!TextUtils.isEmpty(applicationName)){
            newBuilder.addHeader("applicationName", applicationName);

        }

        String accessKey = ApiConfig.getAccessKey();
        if (!TextUtils.isEmpty(accessKey)) {
            newBuilder.addHeader("X-GW-AccessKey", accessKey);

        }


        String shaKey = ApiConfig.getShaKey();
        changeHeader(newBuilder, shaKey);


        // Extra headers are appended after the fixed ones; a name that is already set is
        // duplicated, not replaced. Both branches add the same headers; Map.forEach is used only
        // on API levels above N (24).
        Map<String, String> headers = ApiConfig.getHeaders();
        if (headers != null) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                headers.forEach(new BiConsumer<String, String>() {
                    @Override
                    public void accept(String name, String value) {
                        newBuilder.addHeader(name, value);
                    }
                });
            } else {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    newBuilder.addHeader(entry.getKey(), entry.getValue());
                }
            }

        }

        return chain.proceed(newBuilder.build());
    }

    // Signs the request: SHA-1 over the sorted key, timestamp and nonce.
    private void changeHeader(Request.Builder builder, String shaKey) {
        // The nonce is a random UUID with the hyphens removed, leaving 32 hex characters.
        String RandomNumber = UUID.randomUUID().toString().replace("-", "");
        String timestamp = Long.toString(System.currentTimeMillis());
        String[] data = new String[]{shaKey, timestamp, RandomNumber};
        // Sorting makes the signed string independent of argument order: for key "k", timestamp
        // "123" and nonce "abc", the hashed input is "123abck", because digits sort before
        // letters. A null shaKey makes Arrays.sort throw a NullPointerException, which escapes
        // intercept.
        Arrays.sort(data);
        StringBuffer sb = new StringBuffer();
        for (String datum : data) {
            sb.append(datum);
        }
        // The nonce and timestamp are added before hashing is attempted, so they go out even when
        // the signature does not.
        builder.addHeader("nonce", RandomNumber);
        builder.addHeader("timestamp", timestamp);
        // If shaEncode throws, the exception is swallowed and the request proceeds without a
        // signature header.
        try {
            builder.addHeader("signature", SHA1Utils.shaEncode(sb.toString()));
        } catch (Exception ignored) {

        }

    }
}
