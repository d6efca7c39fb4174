package com.gartevan.repairrent.feature.home;

import com.gartevan.repairrent.feature.home.presenter.HomePresenter;

public final class AddAddressInjector {

    /**
     * Assigns the presenter straight into the screen's field, without null check.
     */
    public static void bindAddAddress(AddaddressActivity screen, HomePresenter presenter) {
        screen.presenter = presenter;
    }
}
