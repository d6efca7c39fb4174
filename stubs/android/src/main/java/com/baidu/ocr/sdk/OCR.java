// Stands in for the Baidu OCR SDK (com.baidu.ocr.sdk.OCR), a licence-checked cloud service that cannot be reached
// here. Its licence and token checks always refuse: there is no licence, initAccessTokenWithAkSk answers with an
// error, and recognition without a token answers with an error.
package com.baidu.ocr.sdk;

import android.content.Context;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;

public class OCR {
    private static final OCR INSTANCE = new OCR();

    public static OCR getInstance() {
        return INSTANCE;
    }

    public String getLicense() {
        return null;
    }

    public void initAccessTokenWithAkSk(OnResultListener<AccessToken> listener, Context context, String ak, String sk) {
        listener.onError(new OCRError("access token refused: no valid licence"));
    }

    public void recognizeIDCard(IDCardParams params, OnResultListener<IDCardResult> listener) {
        listener.onError(new OCRError("no access token"));
    }
}
