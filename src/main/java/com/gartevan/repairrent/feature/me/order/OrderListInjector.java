/*
 * Stores the given OrderPresenter in this package's OrderListFragment through its mpresenter
 * field.
 */
package com.gartevan.repairrent.feature.me.order;

import com.gartevan.repairrent.feature.me.order.presenter.OrderPresenter;

public final class OrderListInjector {

    public static void bindOrderList(OrderListFragment fragment, OrderPresenter mainPresenter) {
        fragment.mpresenter = mainPresenter;
    }
}
