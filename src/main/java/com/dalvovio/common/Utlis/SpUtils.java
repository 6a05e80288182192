/*
 * Wraps the private SharedPreferences file "config" with typed getters and setters, each getter
 * returning a fixed default for an absent key. Every call fetches the preferences through
 * UtilsConfig's context, so UtilsConfig must be initialised first.
 */
package com.dalvovio.common.Utlis;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 工具类
 */
public class SpUtils {
    private static final String SP_NAME = "config";

    private static SharedPreferences getSp() {
        return UtilsConfig.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    //没有值时返回 ""
    public static String getString(String key) {
        return getSp().getString(key, "");
    }

    public static void setString(String key, String value) {
        // apply updates the in-memory copy at once and writes to disk in the background, so a get
        // right after a set sees the new value.
        getSp().edit().putString(key, value).apply();
    }

    //没有值时返回 false
    public static boolean getBoolean(String key) {
        return getSp().getBoolean(key, false);
    }

    public static void setBoolean(String key, boolean value) {
        getSp().edit().putBoolean(key, value).apply();
    }

    //没有值时返回 -1
    public static long getLong(String key) {
        return getSp().getLong(key, -1);
    }

    public static void setLong(String key, long value) {
        getSp().edit().putLong(key, value).apply();
    }
}
