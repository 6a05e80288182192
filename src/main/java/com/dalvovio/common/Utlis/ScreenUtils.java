/*
 * Converts dp to pixels with the display density, rounding to the nearest pixel: at density 2.75,
 * 10 dp gives 27.5 + 0.5 = 28.
 */
package com.dalvovio.common.Utlis;

import android.content.Context;

/**
 * 屏幕尺寸工具类
 */
public class ScreenUtils {

    //dp 转 px
    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
