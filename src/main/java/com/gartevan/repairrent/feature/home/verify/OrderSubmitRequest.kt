/*
 * Submits an order with a signed "trade.submissionOrderApp" call built from the goods, item, mode
 * and emergency-contact values, then relays the GenerateOrder reply to the subscriber of the
 * wrapping Flowable. All six caller values go into the map as given, with no checks for empty
 * strings. The call runs on the io scheduler, and results arrive on the main thread.
 */
package com.gartevan.repairrent.feature.home.verify

import android.util.ArrayMap
import com.gartevan.repairrent.AppApplication
import com.gartevan.repairrent.api.ApiConstants
import com.gartevan.repairrent.bean.GenerateOrder
import com.gartevan.repairrent.util.AppConstants
import com.gartevan.repairrent.util.SignUtils
import io.reactivex.FlowableEmitter
import io.reactivex.FlowableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

internal class OrderSubmitRequest(
    private val goodsId: String,
    private val itemId: String,
    private val modeType: Int,
    private val urgentMobile: String,
    private val urgentName: String,
    private val urgentRelationship: String
) : FlowableOnSubscribe<GenerateOrder> {

    private val apiService = AppApplication().appComponent

    override fun subscribe(emitter: FlowableEmitter<GenerateOrder>) {
        val params = ArrayMap<String, Any>().apply {
            put("method", "trade.submissionOrderApp")
            put("goodsId", goodsId)
            put("itemId", itemId)
            // modeType is put as an Int value, not a string, so the signature and the request body
            // both receive it in that form.
            put("modeType", modeType)
            put("urgentMobile", urgentMobile)
            put("urgentName", urgentName)
            put("urgentRelationship", urgentRelationship)
            // Because it is the last put, the signature is computed from all seven entries above
            // it.
            put("sign", SignUtils.sign(this, AppConstants.appKey))
        }
        apiService.submissionOrderApp(ApiConstants.baseUrl, params)
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onNext = { emitter.onNext(it) },
                onError = { emitter.onError(it) }
            )
    }
}
