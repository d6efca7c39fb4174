/*
 * Dagger factory for OrderPresenter built over PresenterFactory. get() forwards to provide().
 * provide() checks createMeOrderPresenter()'s result and throws NullPointerException with the
 * message on null rather than pass it on. The static create() builds one around a given module.
 */
package com.gartevan.repairrent.di.injection;

import com.gartevan.repairrent.feature.me.order.presenter.OrderPresenter;

public final class OrderPresenterProvider implements dagger.internal.Factory<OrderPresenter> {

    private final PresenterFactory module;

    public OrderPresenterProvider(PresenterFactory module){
        this.module=module;
    }

    @Override
    public OrderPresenter get() {
        return provide();
    }

    /**
     * Each call goes to module.createMeOrderPresenter() again. This class stores no presenter
     * between calls.
     */
    public OrderPresenter provide(){
        return dagger.internal.Preconditions.checkNotNull(module.createMeOrderPresenter(),"Cannot return null from a non-@Nullable @Provides method");
    }

    public static dagger.internal.Factory<OrderPresenter> create(PresenterFactory module){
        return new OrderPresenterProvider(module);
    }
}
