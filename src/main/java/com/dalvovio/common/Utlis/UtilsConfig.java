/*
 * Holds one application Context that init stores and getContext returns; getContext throws
 * NullPointerException until init has run, and the class cannot be instantiated.
 */
package com.dalvovio.common.Utlis;

import android.annotation.SuppressLint;
import android.content.Context;

import java.util.Objects;

public class UtilsConfig {
    private UtilsConfig() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    @SuppressLint("StaticFieldLeak") private static Context context;

    public static void init(Context context) {
        // Keeping the application context instead of the passed one stops the static field from
        // holding an Activity.
        UtilsConfig.context = context.getApplicationContext();
    }

    public static Context getContext() {
        Objects.requireNonNull(context, "u should init first");
        return context;
    }
}
