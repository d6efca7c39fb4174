package com.gartevan.repairrent.feature.authorize;

import com.gartevan.repairrent.feature.me.presenter.MePresenter;

public final class InputCodeInjector {

    /**
     * Assigns the presenter straight into the screen's field, without null check.
     */
    public static void bindInputCode(InputCodeActivity screen, MePresenter presenter) {
        screen.presenter = presenter;
    }
}
