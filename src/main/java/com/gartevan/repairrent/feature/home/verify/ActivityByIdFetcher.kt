package com.gartevan.repairrent.feature.home.verify

import android.util.ArrayMap
import com.gartevan.repairrent.AppApplication
import com.gartevan.repairrent.bean.ActivityData
import com.gartevan.repairrent.api.ApiConstants
import com.gartevan.repairrent.util.AppConstants
import com.gartevan.repairrent.util.SignUtils
import io.a.d_2
import io.a.e_2
import io.a.f_2
import io.a.h.b_2

/**
 * 按位置和id获取活动列表
 */
class ActivityByIdFetcher(
        val position : Int,
        val id:String) : f_2<ActivityData> {

    private val apiService = AppApplication().httpApiService

    override fun a(emitter: e_2<ActivityData>) {
        val params : ArrayMap<String, Any> = ArrayMap()
        params["position"] = position
        params["id"] = id
        params["method"] = "commodity.activity"
        // "id" is put before this line, so the signed set is position, id and method.
        params["sign"] = SignUtils.sign(params, AppConstants.appKey)

        val serviceObserver: d_2<ActivityData> =
                apiService.getActivity(ApiConstants.baseUrl, params)
                        .b(io.a.i.a_2.b()).c(io.a.i.a_2.b()).a(io.a.a.b.a_2.a())

        // The failure is printed, then forwarded.
        b_2.a(serviceObserver,{
            emitter.a(it)
        },{it->
            it.printStackTrace()
            emitter.a(it)
        })
    }
}
