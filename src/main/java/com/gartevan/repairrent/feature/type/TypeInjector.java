package com.gartevan.repairrent.feature.type;

import com.gartevan.repairrent.feature.type.presenter.TypePresenter;

/**
 * Sets a TypeFragment's presenter field to the given TypePresenter by plain assignment from
 * outside the fragment.
 */
public final class TypeInjector {

    public static void bindTypeFragment(TypeFragment typeFragment, TypePresenter mainPresenter) {
        typeFragment.presenter = mainPresenter;
    }
}
