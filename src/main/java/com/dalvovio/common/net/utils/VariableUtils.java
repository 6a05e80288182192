/*
 * Holds two public static volatile values, visible across threads and shared app-wide.
 */
package com.dalvovio.common.net.utils;

public class VariableUtils {
    /**
     * 系统时间
     */
    public static volatile long temp_system_time = 0L;

    /**
     * 收到 token 的计数
     */
    public static volatile int receive_token_count = 0;
}
