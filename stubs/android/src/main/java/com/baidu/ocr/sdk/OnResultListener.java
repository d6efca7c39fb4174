// Stands in for the Baidu OCR SDK's OnResultListener (com.baidu.ocr.sdk): the answer to a call.
package com.baidu.ocr.sdk;

import com.baidu.ocr.sdk.exception.OCRError;

public interface OnResultListener<T> {
    void onResult(T result);

    void onError(OCRError error);
}
