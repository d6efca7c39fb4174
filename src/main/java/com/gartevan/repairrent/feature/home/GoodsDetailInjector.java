package com.gartevan.repairrent.feature.home;

import com.gartevan.repairrent.feature.home.presenter.HomePresenter;

public final class GoodsDetailInjector {

    /**
     * Assigns the presenter straight into the screen's field, without null check.
     */
    public static void bindGoodsDetail(GoodsDetailActivity screen, HomePresenter presenter) {
        screen.mPresenter = presenter;
    }
}
