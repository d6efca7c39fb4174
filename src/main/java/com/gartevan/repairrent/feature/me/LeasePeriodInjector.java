/*
 * Writes the given OrderPresenter directly into the fragment's presenter field, without any null
 * check.
 */
package com.gartevan.repairrent.feature.me;

import com.gartevan.repairrent.feature.me.order.presenter.OrderPresenter;

public final class LeasePeriodInjector {

    public static void bindOrderItem(LeasePeriodFragment fragment, OrderPresenter mainPresenter) {
        fragment.presenter = mainPresenter;
    }
}
