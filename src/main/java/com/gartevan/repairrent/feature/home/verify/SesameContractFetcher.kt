package com.gartevan.repairrent.feature.home.verify

import android.util.ArrayMap
import com.gartevan.repairrent.AppApplication
import com.gartevan.repairrent.bean.SesameBean
import com.gartevan.repairrent.api.ApiConstants
import com.gartevan.repairrent.util.AppConstants
import com.gartevan.repairrent.util.SignUtils
import io.a.d_2
import io.a.e_2
import io.a.f_2
import io.a.h.b_2

/**
 * 芝麻信用协议
 */
class SesameContractFetcher : f_2<SesameBean> {
    private val apiService = AppApplication().httpApiService

    override fun a(emitter: e_2<SesameBean>) {
        val params: ArrayMap<String, Any> = ArrayMap()
        params["method"] = "user.getCommonContractUrl"
        // Only "method" is in the map when signing; any entry added after this line is not in what
        // SignUtils receives.
        params["sign"] = SignUtils.sign(params, AppConstants.appKey)
        val sesameObserver : d_2<SesameBean> = apiService.getCommonContractUrl(ApiConstants.baseUrl, params)
                .b(io.a.i.a_2.b()).c(io.a.i.a_2.b()).a(io.a.a.b.a_2.a())

        // Failures go to the emitter without a stack trace being printed.
        b_2.a(sesameObserver,
                {
                    emitter.a(it)
                }, {
            emitter.a(it)
        })
    }

}
