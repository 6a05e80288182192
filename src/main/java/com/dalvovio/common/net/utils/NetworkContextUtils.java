/*
 * Holds one process-wide Context that init stores and getContext hands out. Until init stores a
 * non-null value, getContext falls back to BaseApplication.myContext.
 */
package com.dalvovio.common.net.utils;

import android.content.Context;

import com.dalvovio.common.BaseApplication;

public final class NetworkContextUtils {

    private static Context mContext;

    private NetworkContextUtils() {
        throw new UnsupportedOperationException("You can't instantiate me...");
    }

    /**
     * 初始化
     *
     */
    public static void init(Context context) {
        mContext = context;
    }

    /**
     * 获取context
     *
     */
    public static Context getContext() {
        if (mContext != null) return mContext;
        return BaseApplication.myContext;
    }
}
