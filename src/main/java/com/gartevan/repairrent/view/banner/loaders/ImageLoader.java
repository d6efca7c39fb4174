/*
 * Contract for building a view of type T and loading an image from an untyped path into it;
 * serializable.
 */
package com.gartevan.repairrent.view.banner.loaders;

import android.content.Context;
import android.view.View;

import java.io.Serializable;

public interface ImageLoader<T extends View> extends Serializable {

    void load(Context context, Object path, T imageView);

    T createView(Context context);
}
