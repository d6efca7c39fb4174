/*
 * Writes the given OrderPresenter into an OrderListFragment's mpresenter field from outside the
 * fragment.
 */
package com.gartevan.repairrent.feature.me;

import com.gartevan.repairrent.feature.me.order.presenter.OrderPresenter;

public final class OrderInjectorK {

    public static void bindOrderK(OrderListFragment fragment, OrderPresenter presenter) {
        fragment.mpresenter = presenter;
    }
}
