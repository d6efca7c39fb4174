package com.gartevan.repairrent.feature.home.ocr;

import com.gartevan.repairrent.feature.me.presenter.MePresenter;

public final class UploadOcrInjector {

    /**
     * Assigns the presenter straight into the screen's field, without null check.
     */
    public static void bindUploadOcr(UploadOcrActivity screen, MePresenter presenter) {
        screen.presenter = presenter;
    }
}
