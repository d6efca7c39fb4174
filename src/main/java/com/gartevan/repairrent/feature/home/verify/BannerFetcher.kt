/*
 * Fetches home banner data for a position as a Flowable source. On each subscription it builds a
 * parameter map, signs it and requests the banner through the API service. It then forwards every
 * emitted item and any error to the subscriber.
 */
package com.gartevan.repairrent.feature.home.verify

import android.util.ArrayMap
import com.gartevan.repairrent.AppApplication
import com.gartevan.repairrent.bean.HomeBanerData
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
 * 首页banner 广告条Observer
 */
class BannerFetcher(private val position: Int) : FlowableOnSubscribe<HomeBanerData> {
  private val apiService: ApiService = AppApplication().appComponent

  override fun subscribe(emitter: FlowableEmitter<HomeBanerData>) {
    val params: ArrayMap<String, Any> = ArrayMap()
    params["position"] = position
    params["method"] = "commodity.base.banner"
    params["sign"] = SignUtils.sign(params, AppConstants.appKey)
    // subscribeOn moves the request to the IO pool, and observeOn delivers results to the emitter
    // on the main thread. Disposal also runs on IO.
    val serviceObserver: Flowable<HomeBanerData> =
        apiService.getBanner(ApiConstants.baseUrl, params)
            .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    serviceObserver.subscribeBy(onNext = {
        emitter.onNext(it)
      }, onError = {it->
      it.printStackTrace()
      emitter.onError(it)
    })
  }
}
