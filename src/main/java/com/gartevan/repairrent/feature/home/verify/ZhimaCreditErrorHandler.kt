/*
 * Prints a throwable's stack trace, then ends the held ZhimaCredit emitter with it as an error.
 */
package com.gartevan.repairrent.feature.home.verify

import com.gartevan.repairrent.bean.ZhimaCredit
import io.reactivex.FlowableEmitter

class ZhimaCreditErrorHandler(private val emitter: FlowableEmitter<ZhimaCredit>) {

  fun onError(it: Throwable) {
    it.printStackTrace()
    emitter.onError(it)
  }
}
