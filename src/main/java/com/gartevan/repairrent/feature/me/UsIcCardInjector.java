/*
 * Places the given MePresenter in a UsIcCardActivity's presenter field by plain assignment.
 */
package com.gartevan.repairrent.feature.me;

import com.gartevan.repairrent.feature.me.presenter.MePresenter;

public final class UsIcCardInjector {

    public static void bindUsIcCard(UsIcCardActivity activity, MePresenter presenter) {
        activity.presenter = presenter;
    }
}
