package com.gartevan.repairrent.di.injection;

import com.gartevan.repairrent.feature.me.presenter.MePresenter;

public final class MeRepositoryModule implements a.a.b_2<MePresenter> {
    private final PresenterFactory module;

    public MeRepositoryModule(PresenterFactory module) {
        this.module = module;
    }

    @Override
    public MePresenter b() {
        return provide();
    }

    /**
     * Each call goes to module.createMePresenter() again. This class stores no presenter between
     * calls.
     */
    public  MePresenter provide(){
        return a.a.c_2.a(module.createMePresenter(),"Cannot return null from a non-@Nullable @Provides method");
    }

    public static a.a.b_2<MePresenter> create(PresenterFactory module){
        return new MeRepositoryModule(module);
    }
}
