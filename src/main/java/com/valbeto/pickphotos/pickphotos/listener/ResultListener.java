package com.valbeto.pickphotos.pickphotos.listener;

import java.util.ArrayList;

/**
 * Single-method callback that PickerLauncher installs as PicActivity's static result listener.
 */
public interface ResultListener {
    void onResult(ArrayList<String> imgs);
}
