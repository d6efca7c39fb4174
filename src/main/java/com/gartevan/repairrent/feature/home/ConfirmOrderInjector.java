package com.gartevan.repairrent.feature.home;

import com.gartevan.repairrent.feature.home.presenter.HomePresenter;

public final class ConfirmOrderInjector {

    /**
     * Assigns the presenter straight into the screen's field, without null check.
     */
    public static void bindConfirmOrder(ConfirmOrderActivity screen, HomePresenter presenter) {
        screen.mpresenter = presenter;
    }
}
