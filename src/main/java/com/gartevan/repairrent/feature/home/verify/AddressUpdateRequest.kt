/*
 * Sends a signed "user.address.uptdefault" request carrying the caller's address id and hands each
 * ChangeAddressResult to the subscriber of the wrapping Flowable. The id is the only caller value
 * in the request; the other fields are fixed. The call runs on the io scheduler, and its results
 * are delivered on the main thread.
 */
package com.gartevan.repairrent.feature.home.verify

import android.util.ArrayMap
import com.gartevan.repairrent.AppApplication
import com.gartevan.repairrent.api.ApiConstants
import com.gartevan.repairrent.bean.ChangeAddressResult
import com.gartevan.repairrent.util.AppConstants
import com.gartevan.repairrent.util.SignUtils
import io.reactivex.FlowableEmitter
import io.reactivex.FlowableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

internal class AddressUpdateRequest(
    private val id: String
) : FlowableOnSubscribe<ChangeAddressResult> {

    private val apiService = AppApplication().appComponent

    override fun subscribe(emitter: FlowableEmitter<ChangeAddressResult>) {
        val params = ArrayMap<String, Any>().apply {
            // channel, areaCode and postCode never change between calls.
            put("channel", "1")
            put("areaCode", "1000")
            put("postCode", "1000")
            put("id", id)
            put("method", "user.address.uptdefault")
            // Signing reads the map as it stands, so every other key has to be put before this
            // line.
            put("sign", SignUtils.sign(this, AppConstants.appKey))
        }
        apiService.uptDefaultAddress(ApiConstants.baseUrl, params)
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
