package com.dalvovio.common.net.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

public class NetToastUtils {

    static Toast toast;

    /**
     * One Toast is kept and reused, so quick repeated calls replace the text instead of queuing
     * several toasts.
     */
    public static void show(final Context context, final String text) {

        try {
            if (toast != null) {
                toast.setText(text);
            } else {
                toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            }
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } catch (Exception e) {
            // Fallback for when showing fails, for example on a thread that has no Looper: show it on the main thread.
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, text, Toast.LENGTH_SHORT).show());
        }

    }

}
