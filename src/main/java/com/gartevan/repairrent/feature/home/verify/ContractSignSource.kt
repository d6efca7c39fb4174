package com.gartevan.repairrent.feature.home.verify

import android.util.ArrayMap
import com.gartevan.repairrent.AppApplication
import com.gartevan.repairrent.bean.ZmContractSign
import com.gartevan.repairrent.api.ApiConstants
import com.gartevan.repairrent.api.ApiService
import com.gartevan.repairrent.util.AppConstants
import com.gartevan.repairrent.util.SignUtils
import io.a.e_2
import io.a.f_2
import io.a.h.a

/**
 * 芝麻合同签约
 */
class ContractSignSource(private val orderNo: String) : f_2<ZmContractSign> {
    private val apiService: ApiService = AppApplication().getAppComponent()

    override fun a(emitter: e_2<ZmContractSign>) {
        val params = ArrayMap<String, Any>()
        params["orderNo"] = orderNo
        params["method"] = "user.userZmContractSign"
        params["sign"] = SignUtils.sign(params, AppConstants.appKey)
        val flowable = apiService.userZmContractSign(ApiConstants.getBaseUrl(), params)
                .b(io.a.i.a_2.b()).c(io.a.i.a_2.b())
                .a(io.a.a.b.a_2.a())
        flowable.a({
            emitter.a(it)
        }, {
            it.printStackTrace()
            emitter.a(it)
        })
    }
}
