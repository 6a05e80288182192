/*
 * Hashes a string into the lowercase hexadecimal form of its MD5 digest, encoding the text as
 * UTF-8 first; a missing algorithm surfaces as an unchecked IllegalStateException.
 */
package com.dalvovio.common.net.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {

    /**
     * MD5 加密
     * @param string 明文
     * @return 32 位十六进制小写密文
     */
    public static String getMD5Encode(String string) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] bytes = md5.digest(string.getBytes(StandardCharsets.UTF_8));
            StringBuilder result = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff turns a signed byte into 0 to 255, and %02x pads to two
                // digits, so the 16 digest bytes always give 32 characters; for example byte -1
                // becomes "ff" and byte 10 becomes "0a".
                result.append(String.format("%02x", b & 0xff));
            }
            return result.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 总是可用
            throw new IllegalStateException(e);
        }
    }
}
