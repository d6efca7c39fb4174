package com.gartevan.repairrent.feature.home.verify

import android.util.ArrayMap
import com.gartevan.repairrent.AppApplication
import com.gartevan.repairrent.bean.HomeBanerData
import com.gartevan.repairrent.api.ApiConstants
import com.gartevan.repairrent.api.ApiService
import com.gartevan.repairrent.util.AppConstants
import com.gartevan.repairrent.util.SignUtils
import io.a.d_2
import io.a.e_2
import io.a.f_2
import io.a.h.b_2

/**
 * 首页banner 广告条Observer
 */
class BannerFetcher(private val position: Int) : f_2<HomeBanerData> {
  private val apiService: ApiService = AppApplication().httpApiService

  override fun a(emitter: e_2<HomeBanerData>) {
    val params: ArrayMap<String, Any> = ArrayMap()
    params["position"] = position
    params["method"] = "commodity.base.banner"
    // Signed after position and method are set; "sign" goes in last, so it is not among the
    // entries passed to SignUtils.
    params["sign"] = SignUtils.sign(params, AppConstants.appKey)
    val serviceObserver: d_2<HomeBanerData> =
        apiService.getBanner(ApiConstants.baseUrl, params)
            .b(io.a.i.a_2.b()).c(io.a.i.a_2.b()).a(io.a.a.b.a_2.a())

    // Prints the failure, then forwards the same Throwable to the emitter.
    b_2.a(serviceObserver,{
        emitter.a(it)
      }, {it->
      it.printStackTrace()
      emitter.a(it)
    })
  }
}
