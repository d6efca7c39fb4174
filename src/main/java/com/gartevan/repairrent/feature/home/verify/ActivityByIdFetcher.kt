/*
 * Fetches activity data for one position and id as a Flowable source. Each subscription calls
 * subscribe. That builds a signed parameter map, sends it through the API service and relays every
 * result or error into that subscriber's emitter.
 */
package com.gartevan.repairrent.feature.home.verify

import android.util.ArrayMap
import com.gartevan.repairrent.AppApplication
import com.gartevan.repairrent.bean.ActivityData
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
 * 按位置和id获取活动列表
 */
class ActivityByIdFetcher(
        val position : Int,
        val id:String) : FlowableOnSubscribe<ActivityData> {

    private val apiService = AppApplication().appComponent

    override fun subscribe(emitter: FlowableEmitter<ActivityData>) {
        val params : ArrayMap<String, Any> = ArrayMap()
        params["position"] = position
        params["id"] = id
        params["method"] = "commodity.activity"
        // The sign covers the map as filled so far, which holds position, id and method, so any
        // new parameter must be put before this line.
        params["sign"] = SignUtils.sign(params, AppConstants.appKey)

        // The request runs on the IO scheduler and results arrive on the main thread.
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
