/*
 * Wraps the Luban library's asynchronous image compression behind a small callback interface.
 * compress loads one image path, writes the output into the app's external cache directory and
 * forwards each listener event unchanged. The result arrives only through the callback, never as a
 * return value.
 */
package com.valbeto.pickphotos.pickphotos.compress;

import android.content.Context;

import java.io.File;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class ImageCompressor {

    public interface CompressCallback {
        void onStart();
        void onSuccess(File file);
        void onError(Throwable e);
    }

    /**
     * Every Luban event goes straight to callback, so callback must be non-null before launch()
     * runs. The external cache directory is looked up on each call.
     */
    public static void compress(CompressCallback callback, String imagePath, Context context) {

        Luban.with(context)
                .load(imagePath)
                .ignoreBy(100)
                .setTargetDir(context.getExternalCacheDir().getAbsolutePath())
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        callback.onStart();
                    }

                    @Override
                    public void onSuccess(File file) {
                        callback.onSuccess(file);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e);
                    }
                }).launch();

    }

}
