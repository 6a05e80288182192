/*
 * OkHttp interceptor that rewrites response caching headers after the call has run. Only GET
 * requests whose path contains /portal/web/api/ and neither /member/ nor /tbl/ are changed; all
 * others pass through untouched.
 */
package com.dalvovio.common.net.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络拦截器：公开内容的 GET 响应缓存 60 秒，其它请求不处理
 */
public class HttpCacheInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        // 会员、验证码、课程接口（member/、tbl/、business/）因人因时而异，不缓存
        String path = request.url().encodedPath();
        if (!"GET".equals(request.method()) || !path.contains("/portal/web/api/")
                || path.contains("/member/") || path.contains("/tbl/")) {
            return response;
        }
        String cacheControl = request.cacheControl().toString();
        if (cacheControl.isEmpty()) {
            cacheControl = "public, max-age=60";
        }
        return response.newBuilder()
                .removeHeader("Pragma")
                .header("Cache-Control", cacheControl)
                .build();
    }
}
