/*
 * Dagger factory for MePresenter built over PresenterFactory. get() forwards to provide().
 * provide() throws NullPointerException with the message if createMePresenter() returns null, so
 * no screen is injected with null. The static create() is the usual way to build it around a
 * module.
 */
package com.gartevan.repairrent.di.injection;

import com.gartevan.repairrent.feature.me.presenter.MePresenter;

public final class MePresenterProvider implements dagger.internal.Factory<MePresenter> {
    private final PresenterFactory module;

    public MePresenterProvider(PresenterFactory module) {
        this.module = module;
    }

    @Override
    public MePresenter get() {
        return provide();
    }

    /**
     * Each call goes to module.createMePresenter() again. This class stores no presenter between
     * calls.
     */
    public  MePresenter provide(){
        return dagger.internal.Preconditions.checkNotNull(module.createMePresenter(),"Cannot return null from a non-@Nullable @Provides method");
    }

    public static dagger.internal.Factory<MePresenter> create(PresenterFactory module){
        return new MePresenterProvider(module);
    }
}
