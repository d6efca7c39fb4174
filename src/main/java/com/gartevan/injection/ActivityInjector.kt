/*
 * Declares one inject overload for each screen class imported above, activities and fragments
 * alike, so a caller passes the screen itself and Kotlin picks the overload from the argument's
 * static type at compile time. The interface holds no state and fixes no call order; what each
 * overload does to its screen is left to whatever implements it. Adding a screen means adding an
 * import and an overload here, and every implementer then has to supply it.
 */
package com.gartevan.injection

import com.gartevan.repairrent.feature.authorize.InputCodeActivity
import com.gartevan.repairrent.feature.authorize.LoginActivity
import com.gartevan.repairrent.feature.authorize.RegisterActivity
import com.gartevan.repairrent.feature.home.AddaddressActivity
import com.gartevan.repairrent.feature.home.AddressListActivity
import com.gartevan.repairrent.feature.home.AreaActivity
import com.gartevan.repairrent.feature.home.ChildTypeActivity
import com.gartevan.repairrent.feature.home.ConfirmOrderActivity
import com.gartevan.repairrent.feature.home.CusServiceActivity
import com.gartevan.repairrent.feature.home.EditAddActivity
import com.gartevan.repairrent.feature.home.GoodsDetailActivity
import com.gartevan.repairrent.feature.home.GoodsReferenceFragment
import com.gartevan.repairrent.feature.home.HomeFragment
import com.gartevan.repairrent.feature.home.ocr.UploadOcrActivity
import com.gartevan.repairrent.feature.me.LogisticDetailActivity
import com.gartevan.repairrent.feature.me.NickNameActivity
import com.gartevan.repairrent.feature.me.OrderDetailActivity
import com.gartevan.repairrent.feature.me.PayActivity
import com.gartevan.repairrent.feature.me.PcentronalActivity
import com.gartevan.repairrent.feature.me.PhoneReturnActivity
import com.gartevan.repairrent.feature.me.SexChooseActivity
import com.gartevan.repairrent.feature.me.UsIcCardActivity
import com.gartevan.repairrent.feature.me.LeaseInfoFragment
import com.gartevan.repairrent.feature.me.LeasePeriodFragment
import com.gartevan.repairrent.feature.me.MeFragment
import com.gartevan.repairrent.feature.me.OrderListFragment
import com.gartevan.repairrent.feature.type.GoodsTypeActivity
import com.gartevan.repairrent.feature.type.TypeFragment

/**
 * Activity 与 Fragment 的注入接口
 */
interface ActivityInjector {

    /**
     * Overloads differ only by parameter type, so two screens of the same class always reach the
     * same overload.
     */
    fun inject(activity : LoginActivity)

    fun inject(activity : RegisterActivity)

    fun inject(activity : InputCodeActivity)

    /**
     * Fragments share the same overload set; the parameter is named activity in every overload,
     * fragments included, so the name says nothing about the argument's type.
     */
    fun inject(activity : HomeFragment)

    fun inject(activity : MeFragment)

    fun inject(activity : AddaddressActivity)

    fun inject(activity : AddressListActivity)

    fun inject(activity : AreaActivity)

    fun inject(activity : EditAddActivity)

    fun inject(activity: GoodsDetailActivity)

    fun inject(activity: GoodsReferenceFragment)

    fun inject(activity : ConfirmOrderActivity)

    fun inject(activity: PcentronalActivity)

    fun inject(activity: GoodsTypeActivity)

    fun inject(activity: TypeFragment)

    fun inject(activity: ChildTypeActivity)

    fun inject(activity: PayActivity)

    fun inject(activity: SexChooseActivity)

    fun inject(activity: NickNameActivity)

    fun inject(activity: UsIcCardActivity)

    fun inject(activity: PhoneReturnActivity)

    fun inject(activity: CusServiceActivity)

    fun inject(activity: OrderListFragment)

    fun inject(activity: OrderDetailActivity)

    fun inject(activity: LogisticDetailActivity)

    fun inject(activity: UploadOcrActivity)

    fun inject(activity: LeasePeriodFragment)

    fun inject(activity: LeaseInfoFragment)

    /**
     * Written with its full package name because a different class also named OrderListFragment,
     * from the feature.me package, is already imported and has its own overload above; the two
     * classes get separate overloads.
     */
    fun inject(activity: com.gartevan.repairrent.feature.me.order.OrderListFragment)
}
