/*
 * Fetches the certification link as a Flowable source. Each subscription signs a map that holds
 * only the method name and requests the link through the API service on the IO scheduler. It
 * relays results to the emitter on the main thread, and errors have their stack trace printed
 * before being forwarded.
 */
package com.gartevan.repairrent.feature.home.verify

import android.util.ArrayMap
import com.gartevan.repairrent.AppApplication
import com.gartevan.repairrent.bean.CertifiCationUrl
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
 * 获取认证链接
 */
class CertificationUrlFetcher : FlowableOnSubscribe<CertifiCationUrl> {
  private val apiService = AppApplication().appComponent

  override fun subscribe(emitter: FlowableEmitter<CertifiCationUrl>) {
    val params: ArrayMap<String, Any> = ArrayMap()
    params["method"] = "user.get.certification.url"
    // The sign is taken before the sign key is inserted, so it never covers itself.
    params["sign"] = SignUtils.sign(params, AppConstants.appKey)
    val serviceObserver: Flowable<CertifiCationUrl>
            = apiService.getCertificationUrl(ApiConstants.baseUrl, params)
            .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    serviceObserver.subscribeBy(onNext = {
        emitter.onNext(it)
    }, onError = {it->
      it.printStackTrace()
      emitter.onError(it)
    })
  }
}
