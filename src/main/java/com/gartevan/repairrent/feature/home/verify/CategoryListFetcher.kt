/*
 * Fetches the goods categories as a Flowable source. It takes no arguments, so the request carries
 * only the method name and its signature. Each subscription calls the API service on the IO
 * scheduler and passes results and errors to the emitter on the main thread, without printing
 * errors.
 */
package com.gartevan.repairrent.feature.home.verify

import android.util.ArrayMap
import com.gartevan.repairrent.AppApplication
import com.gartevan.repairrent.bean.Typeparent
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
 * 获取商品分类
 */
class CategoryListFetcher : FlowableOnSubscribe<Typeparent> {
    private val apiService = AppApplication().appComponent
    override fun subscribe(emitter: FlowableEmitter<Typeparent>) {
        val params:ArrayMap<String,Any> = ArrayMap()
        params["method"] = "commodity.cat.get"
        // With only method in the map, the sign is computed over that single entry.
        params["sign"] = SignUtils.sign(params, AppConstants.appKey)

        val serviceObserver :Flowable<Typeparent> = apiService.getCategories(ApiConstants.baseUrl,params)
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

        serviceObserver.subscribeBy(onNext = {
            emitter.onNext(it)
        }, onError = {it->
            emitter.onError(it)
        })
    }


}
