/*
 * Sends a signed "user.userSign" request with a biz number and an order number and forwards each
 * UsersignBean to the subscriber of the wrapping Flowable. The two values and the method name are
 * put before the signature is computed. The call runs on the io scheduler, and replies are
 * delivered on the main thread.
 */
package com.gartevan.repairrent.feature.home.verify

import android.util.ArrayMap
import com.gartevan.repairrent.AppApplication
import com.gartevan.repairrent.api.ApiConstants
import com.gartevan.repairrent.bean.UsersignBean
import com.gartevan.repairrent.util.AppConstants
import com.gartevan.repairrent.util.SignUtils
import io.reactivex.FlowableEmitter
import io.reactivex.FlowableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

internal class UserSignRequest(
    private val bizNo: String,
    private val orderNo: String
) : FlowableOnSubscribe<UsersignBean> {

    private val apiService = AppApplication().appComponent

    override fun subscribe(emitter: FlowableEmitter<UsersignBean>) {
        val params = ArrayMap<String, Any>().apply {
            put("bizNo", bizNo)
            put("orderNo", orderNo)
            put("method", "user.userSign")
            // The signature only sees entries already in the map, so bizNo, orderNo and method
            // have to be put first.
            put("sign", SignUtils.sign(this, AppConstants.appKey))
        }
        apiService.userSign(ApiConstants.baseUrl, params)
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onNext = { emitter.onNext(it) },
                onError = { emitter.onError(it) }
            )
    }
}
