package com.gartevan.repairrent.feature.home.verify

import com.gartevan.repairrent.bean.ZhimaCredit
import io.a.e_2

class ZhimaCreditErrorHandler(private val emitter: e_2<ZhimaCredit>) {

  fun onError(it: Throwable) {
    // The trace is printed before forwarding, so it is logged even if forwarding throws.
    it.printStackTrace()
    emitter.a(it)
  }
}
