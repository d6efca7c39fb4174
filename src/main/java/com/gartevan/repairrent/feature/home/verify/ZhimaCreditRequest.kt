/*
 * Sends a signed "user.getalipayzhimacredit" request with a code and a commodity item id and
 * forwards the ZhimaCredit reply to the subscriber of the wrapping Flowable. Both caller values
 * and the method name go into the map before the signature. The call runs on the io scheduler, and
 * its result reaches the emitter on the main thread.
 */
package com.gartevan.repairrent.feature.home.verify

import android.util.ArrayMap
import com.gartevan.repairrent.AppApplication
import com.gartevan.repairrent.api.ApiConstants
import com.gartevan.repairrent.bean.ZhimaCredit
import com.gartevan.repairrent.util.AppConstants
import com.gartevan.repairrent.util.SignUtils
import io.reactivex.FlowableEmitter
import io.reactivex.FlowableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

internal class ZhimaCreditRequest(
    private val code: String,
    private val commodityItemId: String
) : FlowableOnSubscribe<ZhimaCredit> {

    private val apiService = AppApplication().appComponent

    override fun subscribe(emitter: FlowableEmitter<ZhimaCredit>) {
        val params = ArrayMap<String, Any>().apply {
            put("code", code)
            put("commodityItemId", commodityItemId)
            put("method", "user.getalipayzhimacredit")
            // Putting the signature last means the code, the item id and the method are all in the
            // map when it is computed.
            put("sign", SignUtils.sign(this, AppConstants.appKey))
        }
        apiService.zhimaCredit(ApiConstants.baseUrl, params)
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onNext = { emitter.onNext(it) },
                onError = { emitter.onError(it) }
            )
    }
}
