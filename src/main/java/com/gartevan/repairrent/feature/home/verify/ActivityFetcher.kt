package com.gartevan.repairrent.feature.home.verify

import android.util.ArrayMap
import com.gartevan.repairrent.AppApplication
import com.gartevan.repairrent.bean.ActivityData
import com.gartevan.repairrent.api.ApiConstants
import com.gartevan.repairrent.api.ApiService
import com.gartevan.repairrent.util.AppConstants
import com.gartevan.repairrent.util.SignUtils
import io.a.d_2
import io.a.e_2
import io.a.f_2
import io.a.h.b_2

/**
 * 获取首页活动列表
 */
class ActivityFetcher(val position: Int) : f_2<ActivityData>  {
    private val apiService: ApiService = AppApplication().httpApiService

    override fun a(emitter: e_2<ActivityData>) {
        val params: ArrayMap<String, Any> = ArrayMap()
        params["position"] = position
        params["method"] = "commodity.activity"
        // Uses the same method as ActivityByIdFetcher, which differs only by also putting "id"
        // before signing.
        params["sign"] = SignUtils.sign(params, AppConstants.appKey)
        val serviceObserver: d_2<ActivityData> =
                apiService.getActivity(ApiConstants.baseUrl, params)
                        .b(io.a.i.a_2.b()).c(io.a.i.a_2.b()).a(io.a.a.b.a_2.a())

        // The stack trace is printed before the failure is forwarded.
        b_2.a(serviceObserver,{
            emitter.a(it)
        },{it->
            it.printStackTrace()
            emitter.a(it)
        })
    }
}
