/*
 * Dagger factory for TypePresenter built over PresenterFactory. get() calls provide(). provide()
 * returns createTypePresenter()'s result and throws NullPointerException with the message instead
 * of returning null to the injected class. The static create() builds a factory around a module.
 */
package com.gartevan.repairrent.di.injection;

import com.gartevan.repairrent.feature.type.presenter.TypePresenter;

public final class TypePresenterProvider implements dagger.internal.Factory<TypePresenter> {

    private final PresenterFactory module;

    public TypePresenterProvider(PresenterFactory module){
        this.module=module;
    }

    @Override
    public TypePresenter get() {
        return provide();
    }

    /**
     * Each call goes to module.createTypePresenter() again. This class keeps no presenter between
     * calls.
     */
    public TypePresenter provide(){
        return dagger.internal.Preconditions.checkNotNull(module.createTypePresenter(),"Cannot return null from a non-@Nullable @Provides method");
    }

    public static dagger.internal.Factory<TypePresenter> create(PresenterFactory module){
        return new TypePresenterProvider(module);
    }
}
