package com.gartevan.repairrent.di.injection;

import com.gartevan.repairrent.feature.me.order.presenter.OrderPresenter;

public final class OrderRepositoryModule implements a.a.b_2<OrderPresenter> {

    private final PresenterFactory module;

    public OrderRepositoryModule(PresenterFactory module){
        this.module=module;
    }

    @Override
    public OrderPresenter b() {
        return provide();
    }

    /**
     * Each call goes to module.createMeOrderPresenter() again. This class stores no presenter
     * between calls.
     */
    public OrderPresenter provide(){
        return a.a.c_2.a(module.createMeOrderPresenter(),"Cannot return null from a non-@Nullable @Provides method");
    }

    public static a.a.b_2<OrderPresenter> create(PresenterFactory module){
        return new OrderRepositoryModule(module);
    }
}
