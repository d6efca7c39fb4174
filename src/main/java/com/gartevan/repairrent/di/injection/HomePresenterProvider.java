/*
 * Dagger factory for HomePresenter that draws on PresenterFactory. get() simply delegates to
 * provide(). provide() turns a null from createHomePresenter() into a NullPointerException
 * carrying the given message, so injected screens never get null. create() wraps a module in a new
 * factory.
 */
package com.gartevan.repairrent.di.injection;

import com.gartevan.repairrent.feature.home.presenter.HomePresenter;

public final class HomePresenterProvider implements dagger.internal.Factory<HomePresenter> {
    private final PresenterFactory module;

    public HomePresenterProvider(PresenterFactory module) {
        this.module = module;
    }

    @Override
    public HomePresenter get() {
        return provide();
    }

    /**
     * Each call goes to module.createHomePresenter() again. This class keeps no presenter between
     * calls.
     */
    public  HomePresenter provide(){
        return dagger.internal.Preconditions.checkNotNull(module.createHomePresenter(),"Cannot return null from a non-@Nullable @Provides method");
    }

    public static dagger.internal.Factory<HomePresenter> create(PresenterFactory module){
        return new HomePresenterProvider(module);
    }
}
