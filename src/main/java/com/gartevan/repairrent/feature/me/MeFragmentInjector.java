package com.gartevan.repairrent.feature.me;

import com.gartevan.repairrent.feature.me.order.presenter.OrderPresenter;

public final class MeFragmentInjector {

    /**
     * Assigns the presenter straight into the screen's field, without null check.
     */
    public static void bindMeFragment(MeFragment screen, OrderPresenter presenter) {
        screen.presenter = presenter;
    }
}
