/*
 * Entry point for the picker: create initializes AppContext with the given Context, then returns a
 * PickerLauncher built on that same Context for chained configuration.
 */
package com.valbeto.pickphotos.pickphotos;

import android.content.Context;

import com.valbeto.pickphotos.pickphotos.launcher.PickerLauncher;
import com.valbeto.pickphotos.pickphotos.util.AppContext;

public class PhotoPicker {
    /**
     * 创建图片选择启动器
     */
    public static PickerLauncher create(Context context){
        //初始化
        AppContext.init(context);
        return new PickerLauncher(context);
    }
}
