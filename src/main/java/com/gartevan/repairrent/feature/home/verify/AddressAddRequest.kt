/*
 * Sends a signed "user.address.add" request built from the six constructor values and relays the
 * server's reply to whoever subscribes to the Flowable that wraps this object. On subscription it
 * fills one parameter map with the address fields, fixed fields, the method name and a signature,
 * then passes it to addressAdd. Replies reach the emitter on the main thread, and errors are
 * printed before being passed on.
 */
package com.gartevan.repairrent.feature.home.verify

import android.util.ArrayMap
import com.gartevan.repairrent.AppApplication
import com.gartevan.repairrent.api.ApiConstants
import com.gartevan.repairrent.bean.BaseResultData
import com.gartevan.repairrent.util.AppConstants
import com.gartevan.repairrent.util.SignUtils
import io.reactivex.FlowableEmitter
import io.reactivex.FlowableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

internal class AddressAddRequest(
    private val province: String,
    private val city: String,
    private val district: String,
    private val address: String,
    private val mobile: String,
    private val receiver: String
) : FlowableOnSubscribe<BaseResultData> {

    private val apiService = AppApplication().appComponent

    override fun subscribe(emitter: FlowableEmitter<BaseResultData>) {
        val params = ArrayMap<String, Any>().apply {
            put("province", province)
            put("city", city)
            put("district", district)
            put("address", address)
            put("mobile", mobile)
            put("receiver", receiver)
            // areaCode and postCode are the same fixed value on every call, whatever address the
            // caller gives.
            put("areaCode", "1000")
            put("postCode", "1000")
            put("method", "user.address.add")
            // The signature is computed from the map as filled at this point, so this put must
            // stay last; any parameter added after it would be missing when the signature is
            // computed.
            put("sign", SignUtils.sign(this, AppConstants.appKey))
        }
        // The request runs on the io scheduler and is disposed there, while observeOn moves each
        // reply and error to the main thread before it reaches the emitter.
        apiService.addressAdd(ApiConstants.baseUrl, params)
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
