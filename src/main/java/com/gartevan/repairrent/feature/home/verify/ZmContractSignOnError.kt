package com.gartevan.repairrent.feature.home.verify

import com.gartevan.repairrent.bean.ZmContractSign
import io.reactivex.FlowableEmitter

/**
 * Function object usable as onError. The throwable goes to emitter.onError unchanged, with no logging.
 */
internal class ZmContractSignOnError(
    private val emitter: FlowableEmitter<ZmContractSign>
) : (Throwable) -> Unit {

    override fun invoke(it: Throwable) {
        emitter.onError(it)
    }
}
