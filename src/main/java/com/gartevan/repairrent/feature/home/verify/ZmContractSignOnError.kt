package com.gartevan.repairrent.feature.home.verify

import com.gartevan.repairrent.bean.ZmContractSign
import io.a.e_2

/**
 * Function object usable as onError. The throwable goes to emitter.a unchanged, with no logging.
 */
internal class ZmContractSignOnError(
    private val emitter: e_2<ZmContractSign>
) : (Throwable) -> Unit {

    override fun invoke(it: Throwable) {
        emitter.a(it)
    }
}
