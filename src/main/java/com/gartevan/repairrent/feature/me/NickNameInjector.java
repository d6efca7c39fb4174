/*
 * Supplies a NickNameActivity with its MePresenter by assigning the activity's package-visible
 * presenter field.
 */
package com.gartevan.repairrent.feature.me;

import com.gartevan.repairrent.feature.me.presenter.MePresenter;

public final class NickNameInjector {

    public static void bindNickName(NickNameActivity activity, MePresenter presenter) {
        activity.presenter = presenter;
    }
}
