package com.gartevan.repairrent.feature.home;

import com.gartevan.repairrent.feature.home.presenter.HomePresenter;

public final class HomeContainerInjector {

    /**
     * Assigns the presenter straight into the screen's field, without null check.
     */
    public static void bindGoodsReference(GoodsReferenceFragment screen, HomePresenter presenter) {
        screen.mpresenter = presenter;
    }
}
