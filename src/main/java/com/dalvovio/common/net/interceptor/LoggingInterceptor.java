package com.dalvovio.common.net.interceptor;

import com.dalvovio.common.net.utils.LogHelper;

import okhttp3.logging.HttpLoggingInterceptor;

public class LoggingInterceptor {

    public static HttpLoggingInterceptor getLoggingInterceptor() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(message -> LogHelper.e("Okhttpfe", message));
        // Keep credentials out of the log output: headers only (bodies carry passwords and phone numbers)
        logging.setLevel(HttpLoggingInterceptor.Level.HEADERS);
        // Redaction matches header names case-insensitively. These names must match those set in
        // HttpHeaderInterceptor.
        logging.redactHeader("token");
        logging.redactHeader("X-GW-AccessKey");
        return logging;

    }
}
