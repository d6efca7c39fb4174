/*
 * Hands a PhoneReturnActivity the OrderPresenter it uses, through a direct write to its presenter
 * field.
 */
package com.gartevan.repairrent.feature.me;

import com.gartevan.repairrent.feature.me.order.presenter.OrderPresenter;

public final class PhoneReturnInjector {

    public static void bindPhoneReturn(PhoneReturnActivity activity, OrderPresenter orderPresenter) {
        activity.presenter = orderPresenter;
    }
}
