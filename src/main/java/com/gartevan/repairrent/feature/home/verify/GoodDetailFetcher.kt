package com.gartevan.repairrent.feature.home.verify

import android.util.ArrayMap
import com.gartevan.repairrent.AppApplication
import com.gartevan.repairrent.bean.GoodDetail
import com.gartevan.repairrent.api.ApiConstants
import com.gartevan.repairrent.api.ApiService
import com.gartevan.repairrent.util.AppConstants
import com.gartevan.repairrent.util.SignUtils
import io.a.d_2
import io.a.e_2
import io.a.f_2
import io.a.h.b_2

/**
 * 获取商品详情接口
 */
class GoodDetailFetcher (val id : String) : f_2<GoodDetail> {
    private val apiService: ApiService = AppApplication().httpApiService


    override fun a(emitter: e_2<GoodDetail>) {
        val params : ArrayMap<String, Any> = ArrayMap()
        params["id"] = id
        params["method"] = "commodity.getCommodityDetail"
        // Both "id" and "method" are in the map here, so both reach SignUtils; "sign" is added
        // only afterwards.
        val sign  = SignUtils.sign(params,  AppConstants.appKey)
        params["sign"] = sign

        val serviceObserver :d_2<GoodDetail> = apiService.getCommodityDetail(ApiConstants.baseUrl,params)
                .b(io.a.i.a_2.b()).c(io.a.i.a_2.b()).a(io.a.a.b.a_2.a())

        // On failure the stack trace is printed first, then the same Throwable goes to the
        // emitter.
        b_2.a(serviceObserver,{
            emitter.a(it)
        },{it->
            it.printStackTrace()
            emitter.a(it)
        })
    }

}
