/*
 * Gives a GoodsTypeActivity the TypePresenter it uses by writing the activity's presenter field.
 */
package com.gartevan.repairrent.feature.type;

import com.gartevan.repairrent.feature.type.presenter.TypePresenter;

public final class GoodsTypeInjector {
    public static void bindGoodsType(GoodsTypeActivity typeActivity, TypePresenter typePresenter) {
        typeActivity.presenter = typePresenter;
    }
}
