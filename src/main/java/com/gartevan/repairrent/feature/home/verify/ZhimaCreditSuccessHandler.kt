/*
 * Passes each ZhimaCredit value it receives straight on to the held emitter through onNext.
 */
package com.gartevan.repairrent.feature.home.verify

import com.gartevan.repairrent.bean.ZhimaCredit
import io.reactivex.FlowableEmitter

class ZhimaCreditSuccessHandler(private val emitter: FlowableEmitter<ZhimaCredit>) {

  fun onSuccess(it: ZhimaCredit) {
    emitter.onNext(it)
  }
}
