package com.gartevan.repairrent.feature.home.verify

import com.gartevan.repairrent.bean.ZmContractSign
import io.reactivex.FlowableEmitter

/**
 * Function object usable as onNext. Each ZmContractSign goes straight to emitter.onNext.
 */
internal class ZmContractSignOnNext(
    private val emitter: FlowableEmitter<ZmContractSign>
) : (ZmContractSign) -> Unit {

    override fun invoke(sign: ZmContractSign) {
        emitter.onNext(sign)
    }
}
