/*
 * Reads build properties of the running device through android.os.Build: the release version,
 * brand and model as strings, and a guess at whether it is an emulator. Each method is a static
 * read of fields fixed at build time, so results do not change while the process runs.
 */
package com.dalvovio.common.net.utils;

import android.content.Context;
import android.os.Build;

public class DeviceInfoUtils {

    /**
     * 系统版本，如 "13"
     */
    public static String getDeviceAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 手机品牌
     */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * 手机型号
     */
    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * 是否模拟器：按设备指纹、型号和硬件名判断
     */
    public static boolean isEmulator(Context context) {
        // True as soon as any one substring check matches, so a device whose fingerprint, model,
        // hardware or product name contains one of these strings is reported as an emulator.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.contains("sdk");
    }
}
