/*
 * Sets an OrderDetailActivity's presenter field to the given OrderPresenter, replacing whatever
 * the field held before.
 */
package com.gartevan.repairrent.feature.me;

import com.gartevan.repairrent.feature.me.order.presenter.OrderPresenter;

public final class OrderDetailInjector {

    public static void bindOrderDetailActivity(OrderDetailActivity activity, OrderPresenter mainPresenter) {
        activity.presenter = mainPresenter;
    }
}
