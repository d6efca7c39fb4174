/*
 * Fetches the activity list for one position as a Flowable source. It sends the same method value
 * as ActivityByIdFetcher but has no id key, so the sign is computed over a smaller map. Each
 * subscription signs the parameters, calls the API service and relays results and errors into the
 * emitter.
 */
package com.gartevan.repairrent.feature.home.verify

import android.util.ArrayMap
import com.gartevan.repairrent.AppApplication
import com.gartevan.repairrent.bean.ActivityData
import com.gartevan.repairrent.api.ApiConstants
import com.gartevan.repairrent.api.ApiService
import com.gartevan.repairrent.util.AppConstants
import com.gartevan.repairrent.util.SignUtils
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.FlowableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

/**
 * 获取首页活动列表
 */
class ActivityFetcher(val position: Int) : FlowableOnSubscribe<ActivityData>  {
    private val apiService: ApiService = AppApplication().appComponent

    override fun subscribe(emitter: FlowableEmitter<ActivityData>) {
        val params: ArrayMap<String, Any> = ArrayMap()
        params["position"] = position
        params["method"] = "commodity.activity"
        // Signing must come last, because the value depends on position and method already being
        // in the map.
        params["sign"] = SignUtils.sign(params, AppConstants.appKey)
        val serviceObserver: Flowable<ActivityData> =
                apiService.getActivity(ApiConstants.baseUrl, params)
                        .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

        serviceObserver.subscribeBy(onNext = {
            emitter.onNext(it)
        }, onError = {it->
            it.printStackTrace()
            emitter.onError(it)
        })
    }
}
