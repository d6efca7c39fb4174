/*
 * Configures and launches the photo-picking screen. Each option method writes a static field of
 * PicActivity and returns this for chaining, so settings outlive the launcher and carry over to
 * later launches until overwritten. start() sends no extras; PicActivity relies entirely on those
 * static fields, so every option must be set before start().
 */
package com.valbeto.pickphotos.pickphotos.launcher;

import android.content.Context;
import android.content.Intent;

import com.valbeto.pickphotos.pickphotos.listener.ResultListener;
import com.valbeto.pickphotos.pickphotos.ui.PicActivity;

public class PickerLauncher {

    private Context context;

    public PickerLauncher(Context context) {
        this.context = context;
    }

    public PickerLauncher setResultListener(ResultListener listener) {
        // Replaces the single shared result listener, so only the most recently set listener
        // receives results.
        PicActivity.listener = listener;
        return this;
    }

    public PickerLauncher maxCount(int maxCount) {
        PicActivity.maxCount = maxCount;
        return this;
    }

    public PickerLauncher showCamera(boolean show) {
        PicActivity.showCamera = show;
        return this;
    }

    public PickerLauncher setCropEnabled(boolean enabled) {
        PicActivity.crop = enabled;
        return this;
    }

    public PickerLauncher setColumnCount(int count) {
        PicActivity.columnCount = count;
        return this;
    }

    public PickerLauncher backIcon(int res) {
        PicActivity.backIconRes = res;
        return this;
    }

    public void start() {
        // An explicit Intent with no extras or flags, started from whatever Context the launcher
        // holds.
        Intent intent = new Intent();
        intent.setClass(context, PicActivity.class);
        context.startActivity(intent);
    }
}
