/*
 * Partial ImageLoader whose createView returns whatever createImageView builds, a plain ImageView
 * unless overridden; subclasses still supply load.
 */
package com.gartevan.repairrent.view.banner.loaders;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public abstract class BaseImageLoader implements ImageLoader {

    @Override
    public View createView(Context context) {
        return createImageView(context);
    }

    /**
     * Override point for a different ImageView subclass; createView delegates here.
     */
    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
