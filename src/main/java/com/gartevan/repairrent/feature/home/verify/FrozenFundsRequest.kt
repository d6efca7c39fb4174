/*
 * Sends a signed "trade.doFrozenFunds" request for one order id and forwards the FrozenFundsResult
 * to the subscriber of the wrapping Flowable. On subscription the map gets the method, the id and
 * then the signature, and doFrozenFunds runs on the io scheduler. Results come back on the main
 * thread.
 */
package com.gartevan.repairrent.feature.home.verify

import android.util.ArrayMap
import com.gartevan.repairrent.AppApplication
import com.gartevan.repairrent.api.ApiConstants
import com.gartevan.repairrent.bean.FrozenFundsResult
import com.gartevan.repairrent.util.AppConstants
import com.gartevan.repairrent.util.SignUtils
import io.reactivex.FlowableEmitter
import io.reactivex.FlowableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

internal class FrozenFundsRequest(
    private val orderId: String
) : FlowableOnSubscribe<FrozenFundsResult> {

    private val apiService = AppApplication().appComponent

    override fun subscribe(emitter: FlowableEmitter<FrozenFundsResult>) {
        val params = ArrayMap<String, Any>().apply {
            put("method", "trade.doFrozenFunds")
            put("orderId", orderId)
            // The signature is added after method and orderId so that both are in the map when it
            // is computed.
            put("sign", SignUtils.sign(this, AppConstants.appKey))
        }
        apiService.doFrozenFunds(ApiConstants.baseUrl, params)
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onNext = { emitter.onNext(it) },
                onError = { emitter.onError(it) }
            )
    }
}
