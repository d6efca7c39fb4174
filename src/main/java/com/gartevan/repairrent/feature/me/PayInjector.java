/*
 * Assigns the given OrderPresenter to a PayActivity's presenter field; nothing is created or
 * checked here.
 */
package com.gartevan.repairrent.feature.me;

import com.gartevan.repairrent.feature.me.order.presenter.OrderPresenter;

public final class PayInjector {

    public static void bindPay(PayActivity activity, OrderPresenter presenter) {
        activity.presenter = presenter;
    }
}
