/*
 * Writes the given OrderPresenter directly into the fragment's presenter field, without any null
 * check.
 */
package com.gartevan.repairrent.feature.me;

import com.gartevan.repairrent.feature.me.order.presenter.OrderPresenter;

public final class LeaseInfoInjector {

    public static void bindOrderDetail(LeaseInfoFragment fragment, OrderPresenter mainPresenter) {
        fragment.presenter = mainPresenter;
    }
}
