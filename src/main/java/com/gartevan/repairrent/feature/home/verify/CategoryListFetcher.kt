package com.gartevan.repairrent.feature.home.verify

import android.util.ArrayMap
import com.gartevan.repairrent.AppApplication
import com.gartevan.repairrent.bean.Typeparent
import com.gartevan.repairrent.api.ApiConstants
import com.gartevan.repairrent.util.AppConstants
import com.gartevan.repairrent.util.SignUtils
import io.a.d_2
import io.a.e_2
import io.a.f_2
import io.a.h.b_2

/**
 * 获取商品分类
 */
class CategoryListFetcher : f_2<Typeparent> {
    private val apiService = AppApplication().httpApiService
    override fun a(emitter: e_2<Typeparent>) {
        val params:ArrayMap<String,Any> = ArrayMap()
        params["method"] = "commodity.cat.get"
        // Only "method" is present when signing, so the request carries just two entries, "method"
        // and "sign".
        params["sign"] = SignUtils.sign(params, AppConstants.appKey)

        val serviceObserver :d_2<Typeparent> = apiService.getCategories(ApiConstants.baseUrl,params)
                .b(io.a.i.a_2.b()).c(io.a.i.a_2.b()).a(io.a.a.b.a_2.a())

        // Failures go to the emitter without a printed trace.
        b_2.a(serviceObserver,{
            emitter.a(it)
        },{it->
            emitter.a(it)
        })
    }


}
