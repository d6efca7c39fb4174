package com.gartevan.repairrent.feature.home.verify

import com.gartevan.repairrent.bean.ZmContractSign
import io.a.e_2

/**
 * Function object usable as onNext. Each ZmContractSign goes straight to emitter.a.
 */
internal class ZmContractSignOnNext(
    private val emitter: e_2<ZmContractSign>
) : (ZmContractSign) -> Unit {

    override fun invoke(sign: ZmContractSign) {
        emitter.a(sign)
    }
}
