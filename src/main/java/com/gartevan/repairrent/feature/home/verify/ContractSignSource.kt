/*
 * Sends a signed "user.userZmContractSign" request for one orderNo and relays the reply to a
 * Flowable emitter. The ApiService is taken once when the object is built, and each subscription
 * to a Flowable created from this source sends a new request. The reply is pushed through onNext,
 * and a failure is printed and passed to onError.
 */
package com.gartevan.repairrent.feature.home.verify

import android.util.ArrayMap
import com.gartevan.repairrent.AppApplication
import com.gartevan.repairrent.bean.ZmContractSign
import com.gartevan.repairrent.api.ApiConstants
import com.gartevan.repairrent.api.ApiService
import com.gartevan.repairrent.util.AppConstants
import com.gartevan.repairrent.util.SignUtils
import io.reactivex.FlowableEmitter
import io.reactivex.FlowableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 芝麻合同签约
 */
class ContractSignSource(private val orderNo: String) : FlowableOnSubscribe<ZmContractSign> {
    /**
     * Taken from a new AppApplication instance's component when this source is built.
     */
    private val apiService: ApiService = AppApplication().getAppComponent()

    override fun subscribe(emitter: FlowableEmitter<ZmContractSign>) {
        val params = ArrayMap<String, Any>()
        params["orderNo"] = orderNo
        params["method"] = "user.userZmContractSign"
        // The signature covers orderNo and method, because "sign" is inserted only after
        // SignUtils.sign returns.
        params["sign"] = SignUtils.sign(params, AppConstants.appKey)
        // The network call runs on the io scheduler, and its reply is delivered on the Android
        // main thread.
        val flowable = apiService.userZmContractSign(ApiConstants.baseUrl, params)
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        flowable.subscribe({
            emitter.onNext(it)
        }, {
            it.printStackTrace()
            emitter.onError(it)
        })
    }
}
