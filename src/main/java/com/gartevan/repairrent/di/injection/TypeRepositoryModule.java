package com.gartevan.repairrent.di.injection;

import com.gartevan.repairrent.feature.type.presenter.TypePresenter;

public final class TypeRepositoryModule implements a.a.b_2<TypePresenter> {

    private final PresenterFactory module;

    public TypeRepositoryModule(PresenterFactory module){
        this.module=module;
    }

    @Override
    public TypePresenter b() {
        return provide();
    }

    /**
     * Each call goes to module.createTypePresenter() again. This class keeps no presenter between
     * calls.
     */
    public TypePresenter provide(){
        return a.a.c_2.a(module.createTypePresenter(),"Cannot return null from a non-@Nullable @Provides method");
    }

    public static a.a.b_2<TypePresenter> create(PresenterFactory module){
        return new TypeRepositoryModule(module);
    }
}
