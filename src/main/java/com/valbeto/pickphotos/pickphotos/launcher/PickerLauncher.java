package com.valbeto.pickphotos.pickphotos.launcher;

import android.content.Context;
import android.content.Intent;

import com.valbeto.pickphotos.pickphotos.listener.ResultListener;
import com.valbeto.pickphotos.pickphotos.ui.PicActivity;

/**
 * Fluent setters write PicActivity's static fields, so settings persist across launchers until
 * they are overwritten.
 */
public class PickerLauncher {

    private Context context;

    public PickerLauncher(Context context) {
        this.context = context;
    }

    public PickerLauncher setListener(ResultListener listener) {
        PicActivity.listener = listener;
        return this;
    }

    public PickerLauncher setMaxCount(int maxCount) {
        PicActivity.maxCount = maxCount;
        return this;
    }

    public PickerLauncher setShowCamera(boolean show) {
        PicActivity.compress = show;
        return this;
    }

    public PickerLauncher setCropEnabled(boolean enabled) {
        PicActivity.crop = enabled;
        return this;
    }

    public PickerLauncher setColumnCount(int count) {
        PicActivity.backIconRes = count;
        return this;
    }

    /**
     * The intent carries no extras; every option reaches PicActivity only through the static
     * fields set above.
     */
    public void start() {
        Intent intent = new Intent();
        intent.setClass(context, PicActivity.class);
        context.startActivity(intent);
    }
}
