/*
 * Creates presenters that all share the single MvpView passed to the constructor.
 */
package com.gartevan.repairrent.di.injection

import com.gartevan.repairrent.feature.MvpView
import com.gartevan.repairrent.feature.home.presenter.HomePresenter
import com.gartevan.repairrent.feature.me.order.presenter.OrderPresenter
import com.gartevan.repairrent.feature.me.presenter.MePresenter
import com.gartevan.repairrent.feature.type.presenter.TypePresenter

/**
 * Each create method builds a new presenter on every call. Nothing is cached, so callers must keep
 * the instance they get.
 */
class PresenterFactory(private val view : MvpView) {

    fun createMePresenter() : MePresenter {
        return MePresenter(view)
    }

    fun createHomePresenter() : HomePresenter {
        return HomePresenter(view)
    }

    fun createTypePresenter() : TypePresenter {
        return TypePresenter(view)
    }

    fun createMeOrderPresenter() : OrderPresenter {
        return OrderPresenter(view)
    }

}
