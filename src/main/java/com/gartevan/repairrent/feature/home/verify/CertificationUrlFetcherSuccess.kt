/*
 * Turns a success callback into emitter output: each CertifiCationUrl passed to invoke is sent to
 * the wrapped FlowableEmitter through onNext.
 */
package com.gartevan.repairrent.feature.home.verify

import com.gartevan.repairrent.bean.CertifiCationUrl
import io.reactivex.FlowableEmitter

class CertificationUrlFetcherSuccess(private val emitter: FlowableEmitter<CertifiCationUrl>)
    : (CertifiCationUrl) -> Unit {


    override fun invoke(data: CertifiCationUrl) {
        onSuccess(data)
    }

    private fun onSuccess(data: CertifiCationUrl) {
        emitter.onNext(data)
    }
}
