/*
 * Derives a name-based UUID from the fingerprint's bytes, so equal fingerprints always give equal
 * IDs.
 */
package com.dalvovio.common.net.utils;

import android.os.Build;

import java.util.UUID;

public class NetEquipmentUtil {

    /**
     * 设备唯一标识：由设备指纹生成，同一设备不变
     */
    public static String getPhoneID() {
        return UUID.nameUUIDFromBytes(Build.FINGERPRINT.getBytes()).toString();
    }
}
