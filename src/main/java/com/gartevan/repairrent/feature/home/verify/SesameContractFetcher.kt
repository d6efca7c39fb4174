/*
 * Fetches the common contract link as a SesameBean Flowable source. Each subscription signs a map
 * holding only the method name and calls the API service on the IO scheduler. It passes results
 * and errors, unprinted, to the emitter on the main thread.
 */
package com.gartevan.repairrent.feature.home.verify

import android.util.ArrayMap
import com.gartevan.repairrent.AppApplication
import com.gartevan.repairrent.bean.SesameBean
import com.gartevan.repairrent.api.ApiConstants
import com.gartevan.repairrent.util.AppConstants
import com.gartevan.repairrent.util.SignUtils
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.FlowableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

/**
 * 芝麻信用协议
 */
class SesameContractFetcher : FlowableOnSubscribe<SesameBean> {
    private val apiService = AppApplication().appComponent

    override fun subscribe(emitter: FlowableEmitter<SesameBean>) {
        val params: ArrayMap<String, Any> = ArrayMap()
        params["method"] = "user.getCommonContractUrl"
        // The sign covers only the method entry, since nothing else is put before it.
        params["sign"] = SignUtils.sign(params, AppConstants.appKey)
        // unsubscribeOn keeps disposal on IO as well.
        val sesameObserver : Flowable<SesameBean> = apiService.getCommonContractUrl(ApiConstants.baseUrl, params)
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

        sesameObserver.subscribeBy(onNext =
                {
                    emitter.onNext(it)
                }, onError = {
            emitter.onError(it)
        })
    }

}
