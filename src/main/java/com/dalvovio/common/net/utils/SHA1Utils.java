/*
 * Hashes a string into the lowercase hexadecimal SHA-1 digest of its UTF-8 bytes; an algorithm
 * lookup failure reaches the caller through the declared checked exception.
 */
package com.dalvovio.common.net.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class SHA1Utils {

    /**
     * SHA-1 加密
     * @param inStr 明文
     * @return 十六进制小写密文
     */
    public static String shaEncode(String inStr) throws Exception {
        MessageDigest sha = MessageDigest.getInstance("SHA-1");
        byte[] bytes = sha.digest(inStr.getBytes(StandardCharsets.UTF_8));
        StringBuilder hexValue = new StringBuilder();
        for (byte b : bytes) {
            // Each of the 20 digest bytes becomes two hex digits, so the result is 40 characters.
            hexValue.append(String.format("%02x", b & 0xff));
        }
        return hexValue.toString();
    }
}
