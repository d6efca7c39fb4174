package com.gartevan.repairrent.di.injection;

import com.gartevan.repairrent.feature.home.presenter.HomePresenter;

public final class HomeRepositoryModule implements a.a.b_2<HomePresenter> {
    private final PresenterFactory module;

    public HomeRepositoryModule(PresenterFactory module) {
        this.module = module;
    }

    @Override
    public HomePresenter b() {
        return provide();
    }

    /**
     * Each call goes to module.createHomePresenter() again. This class keeps no presenter between
     * calls.
     */
    public  HomePresenter provide(){
        return a.a.c_2.a(module.createHomePresenter(),"Cannot return null from a non-@Nullable @Provides method");
    }

    public static a.a.b_2<HomePresenter> create(PresenterFactory module){
        return new HomeRepositoryModule(module);
    }
}
