package com.gartevan.repairrent.feature.home;

import com.gartevan.repairrent.feature.me.presenter.MePresenter;

public final class CusServiceInjector {

    /**
     * Assigns the presenter straight into the screen's field, without null check.
     */
    public static void bindCusService(CusServiceActivity screen, MePresenter presenter) {
        screen.presenter = presenter;
    }
}
