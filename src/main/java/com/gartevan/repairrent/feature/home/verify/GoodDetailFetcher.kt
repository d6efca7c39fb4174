/*
 * Fetches the detail of one good by id as a Flowable source. On each subscription it builds a map
 * with id and method, signs it and calls the API service. It forwards each result and error to the
 * emitter, printing errors first. Requests run on IO and results arrive on the main thread.
 */
package com.gartevan.repairrent.feature.home.verify

import android.util.ArrayMap
import com.gartevan.repairrent.AppApplication
import com.gartevan.repairrent.bean.GoodDetail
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
 * 获取商品详情接口
 */
class GoodDetailFetcher (val id : String) : FlowableOnSubscribe<GoodDetail> {
    private val apiService: ApiService = AppApplication().appComponent


    override fun subscribe(emitter: FlowableEmitter<GoodDetail>) {
        val params : ArrayMap<String, Any> = ArrayMap()
        params["id"] = id
        params["method"] = "commodity.getCommodityDetail"
        // The sign is taken in a separate step but follows the same rule: compute it after id and
        // method are set, then add it.
        val sign  = SignUtils.sign(params,  AppConstants.appKey)
        params["sign"] = sign

        val serviceObserver :Flowable<GoodDetail> = apiService.getCommodityDetail(ApiConstants.baseUrl,params)
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

        serviceObserver.subscribeBy(onNext = {
            emitter.onNext(it)
        }, onError = {it->
            it.printStackTrace()
            emitter.onError(it)
        })
    }

}
