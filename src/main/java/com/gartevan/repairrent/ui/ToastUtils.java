/*
 * Thin wrappers over Toast.makeText that always use LENGTH_SHORT; showToast and toast forward to
 * the String overload of show, so every text toast takes the same path.
 */
package com.gartevan.repairrent.ui;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts, from a text or a string resource.
 */
public class ToastUtils {

    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String msg) {
        show(context, msg);
    }

    public static void toast(Context context, String msg) {
        show(context, msg);
    }
}
