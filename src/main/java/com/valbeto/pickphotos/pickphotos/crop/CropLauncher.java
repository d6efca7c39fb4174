/*
 * Configures a batch crop and starts CropActivity. Settings are collected on CropBuilder and
 * copied into a CropLauncher by build(). setCallback and start hand the callback and the compress
 * flag to CropActivity through its static fields. Only the path list travels in the Intent.
 * Because those fields are static, they are shared by every launch and the last value written
 * wins, so call setCallback before start.
 */
package com.valbeto.pickphotos.pickphotos.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;

public class CropLauncher {

    private int ratioX = 1;
    private int ratioY = 1;
    private String fileName;
    private Uri uri;
    private boolean compress = false;
    private ArrayList<String> paths;

    /**
     * The builder exposes setters only for paths and compress, so a built launcher always keeps
     * ratioX and ratioY at 1 and fileName and uri at null.
     */
    public static class CropBuilder {
        private int ratioX = 1;
        private int ratioY = 1;
        private String fileName;
        private Uri uri;
        private boolean compress = false;
        private ArrayList<String> paths;

        public CropLauncher.CropBuilder setPaths(ArrayList<String> paths) {
            this.paths = paths;
            return this;
        }

        public CropLauncher.CropBuilder setCompress(boolean compress) {
            this.compress = compress;
            return this;
        }

        /**
         * Copies every builder field into a fresh launcher through its private setters. A null
         * paths list is passed on as is.
         */
        public CropLauncher build() {
            CropLauncher launcher = new CropLauncher();
            launcher.setRatioX(ratioX);
            launcher.setRatioY(ratioY);
            launcher.setFileName(fileName);
            launcher.setUri(uri);
            launcher.setPaths(paths);
            launcher.setCompress(compress);
            return launcher;
        }
    }

    private void setRatioX(int ratioX) {
        this.ratioX = ratioX;
    }

    private void setRatioY(int ratioY) {
        this.ratioY = ratioY;
    }

    private void setUri(Uri uri) {
        this.uri = uri;
    }

    private void setFileName(String fileName) {
        this.fileName = fileName;
    }

    private void setPaths(ArrayList<String> paths) {
        this.paths = paths;
    }

    private void setCompress(boolean compress) {
        this.compress = compress;
    }

    public CropLauncher setCallback(CropCallback callback) {
        // Writes a static field, so this replaces any callback left by an earlier launcher and
        // stays in place after this one is gone.
        CropActivity.listener = callback;
        return this;
    }

    public interface CropCallback {
        void onResult(ArrayList<String> paths);
    }

    public void start(Activity context) {
        // Must be set before the activity starts, because CropActivity reads the static flag when
        // it saves each crop rather than from the Intent.
        CropActivity.compress = compress;
        Intent intent = new Intent();
        intent.setClass(context, CropActivity.class);
        Bundle bundle = new Bundle();
        // The "paths" key must match the extra that CropActivity reads back in readIntentPaths.
        bundle.putStringArrayList("paths",paths);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

}
