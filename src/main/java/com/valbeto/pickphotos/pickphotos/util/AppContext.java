package com.valbeto.pickphotos.pickphotos.util;

import android.content.Context;

/**
 * Keeps the application context that PhotoPicker.create hands over, for classes that have no
 * context of their own (CameraLauncher's FileProvider authority).
 */
public class AppContext {
    private static Context context;

    public static void init(Context context) {
        AppContext.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
