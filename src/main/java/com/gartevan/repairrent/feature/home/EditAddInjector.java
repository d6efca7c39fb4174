package com.gartevan.repairrent.feature.home;

import com.gartevan.repairrent.feature.home.presenter.HomePresenter;

public final class EditAddInjector {

    /**
     * Assigns the presenter straight into the screen's field, without null check.
     */
    public static void bindEditAdd(EditAddActivity screen, HomePresenter presenter) {
        screen.presenter = presenter;
    }
}
