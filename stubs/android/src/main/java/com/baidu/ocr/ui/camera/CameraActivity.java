// Stands in for the Baidu OCR UI's CameraActivity (com.baidu.ocr.ui.camera): the ID card camera screen. There is no
// camera here, so it closes at once with RESULT_CANCELED and writes no photo.
package com.baidu.ocr.ui.camera;

import android.app.Activity;
import android.os.Bundle;

public class CameraActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
