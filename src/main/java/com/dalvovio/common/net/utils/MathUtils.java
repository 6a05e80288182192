/*
 * Builds a string of random decimal digits, one per position; a length of zero or less yields an
 * empty string.
 */
package com.dalvovio.common.net.utils;

import java.util.Random;

public class MathUtils {

    /**
     * 随机生成指定位数的数字串
     * @param length 位数
     * @return 数字串
     */
    public static String getRandomNickname(int length) {

        Random r = new Random();
        String result="";
        for (int i = 0; i < length; i++) {
            result =result+ String.valueOf(r.nextInt(10));
        }
        return result;

    }
}
