package com.gartevan.repairrent.feature.home.verify

import android.util.ArrayMap
import com.gartevan.repairrent.AppApplication
import com.gartevan.repairrent.bean.CertifiCationUrl
import com.gartevan.repairrent.api.ApiConstants
import com.gartevan.repairrent.util.AppConstants
import com.gartevan.repairrent.util.SignUtils
import io.a.d_2
import io.a.e_2
import io.a.f_2
import io.a.h.b_2

/**
 * 获取认证链接
 */
class CertificationUrlFetcher : f_2<CertifiCationUrl> {
  private val apiService = AppApplication().httpApiService

  override fun a(emitter: e_2<CertifiCationUrl>) {
    val params: ArrayMap<String, Any> = ArrayMap()
    params["method"] = "user.get.certification.url"
    // Signed after "method" is set and before "sign" is put, so the map passed to SignUtils never
    // holds "sign" itself.
    params["sign"] = SignUtils.sign(params, AppConstants.appKey)
    val serviceObserver: d_2<CertifiCationUrl>
            = apiService.getCertificationUrl(ApiConstants.baseUrl, params)
            .b(io.a.i.a_2.b()).c(io.a.i.a_2.b()).a(io.a.a.b.a_2.a())

    // Errors are printed and then still passed to the emitter, so subscribers see the failure.
    b_2.a(serviceObserver,{
        emitter.a(it)
    }, {it->
      it.printStackTrace()
      emitter.a(it)
    })
  }
}
