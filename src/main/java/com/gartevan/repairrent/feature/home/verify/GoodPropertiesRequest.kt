/*
 * Requests the property list of one commodity with a signed "commodity.commodityPropertiesList"
 * call and relays each GoodPropertiBean to the subscriber of the wrapping Flowable. The commodity
 * id and the method name go into the map before the signature. The network call runs on the io
 * scheduler, and replies are delivered on the main thread.
 */
package com.gartevan.repairrent.feature.home.verify

import android.util.ArrayMap
import com.gartevan.repairrent.AppApplication
import com.gartevan.repairrent.api.ApiConstants
import com.gartevan.repairrent.bean.GoodPropertiBean
import com.gartevan.repairrent.util.AppConstants
import com.gartevan.repairrent.util.SignUtils
import io.reactivex.FlowableEmitter
import io.reactivex.FlowableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

internal class GoodPropertiesRequest(
    private val commodityId: String
) : FlowableOnSubscribe<GoodPropertiBean> {

    private val apiService = AppApplication().appComponent

    override fun subscribe(emitter: FlowableEmitter<GoodPropertiBean>) {
        val params = ArrayMap<String, Any>().apply {
            put("commodityId", commodityId)
            put("method", "commodity.commodityPropertiesList")
            // This put must follow the commodityId and method puts, because the signature is
            // computed from whatever the map holds at this moment.
            put("sign", SignUtils.sign(this, AppConstants.appKey))
        }
        apiService.commodityProperties(ApiConstants.baseUrl, params)
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onNext = { emitter.onNext(it) },
                onError = {
                    it.printStackTrace()
                    emitter.onError(it)
                }
            )
    }
}
