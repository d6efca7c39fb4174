// Stands in for the Baidu OCR UI's CameraNativeHelper (com.baidu.ocr.ui.camera): the licence-checked native quality
// check for the ID card camera. Without a licence its init always reports the auth failure (code 11).
package com.baidu.ocr.ui.camera;

import android.content.Context;

public class CameraNativeHelper {
    private static final int NATIVE_AUTH_FAIL = 11;

    public interface CameraNativeInitCallback {
        void onError(int errorCode, Throwable e);
    }

    public static void init(Context context, String token, CameraNativeInitCallback callback) {
        callback.onError(NATIVE_AUTH_FAIL, new IllegalStateException("native camera module not authorised"));
    }

    /** Nothing was loaded, so there is nothing to release. */
    public static void release() {
    }
}
