package com.gartevan.repairrent.feature.home;

import com.gartevan.repairrent.feature.home.presenter.HomePresenter;

public final class AddressListInjector {

    /**
     * Assigns the presenter straight into the screen's field, without null check.
     */
    public static void bindAddressList(AddressListActivity screen, HomePresenter presenter) {
        screen.presenter = presenter;
    }
}
