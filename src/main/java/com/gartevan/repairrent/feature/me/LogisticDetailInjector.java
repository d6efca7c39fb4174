/*
 * Gives a LogisticDetailActivity its OrderPresenter by writing straight into the activity's
 * mpresenter field.
 */
package com.gartevan.repairrent.feature.me;

import com.gartevan.repairrent.feature.me.order.presenter.OrderPresenter;

public final class LogisticDetailInjector {

    public static void bindLogisticDetail(LogisticDetailActivity activity, OrderPresenter presenter) {
        activity.mpresenter = presenter;
    }
}
