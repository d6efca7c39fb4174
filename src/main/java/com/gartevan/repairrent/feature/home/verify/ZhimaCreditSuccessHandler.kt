package com.gartevan.repairrent.feature.home.verify

import com.gartevan.repairrent.bean.ZhimaCredit
import io.a.e_2

class ZhimaCreditSuccessHandler(private val emitter: e_2<ZhimaCredit>) {

  /**
   * Passes the result unchanged to the emitter given at construction.
   */
  fun onSuccess(it: ZhimaCredit) {
    emitter.a(it)
  }
}
