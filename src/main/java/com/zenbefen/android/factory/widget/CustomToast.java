/*
 * Shows a plain Toast built on the application context.
 */
package com.zenbefen.android.factory.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示条。type 为 100 提示、101 失败、102 成功，0 为普通提示。
 */
public class CustomToast {

    public static void showToast(Context context, String text, int type) {
        // Defaults to the short duration.
        showToast(context, text, type, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String text, int type, int duration) {
        // The application context keeps the toast from holding the caller's Activity.
        Toast.makeText(context.getApplicationContext(), text, duration).show();
    }
}
