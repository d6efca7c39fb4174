/*
 * Fetches the result of the signed "base.getSysParameter" method as a ZhifuInfo and passes it to
 * the subscriber of the wrapping Flowable. The request takes no caller input, so each subscription
 * sends the same two parameters. The call runs on the io scheduler, and the result is delivered on
 * the main thread.
 */
package com.gartevan.repairrent.feature.home.verify

import android.util.ArrayMap
import com.gartevan.repairrent.AppApplication
import com.gartevan.repairrent.api.ApiConstants
import com.gartevan.repairrent.bean.ZhifuInfo
import com.gartevan.repairrent.util.AppConstants
import com.gartevan.repairrent.util.SignUtils
import io.reactivex.FlowableEmitter
import io.reactivex.FlowableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

internal class ZhifuInfoRequest : FlowableOnSubscribe<ZhifuInfo> {

    private val apiService = AppApplication().appComponent

    override fun subscribe(emitter: FlowableEmitter<ZhifuInfo>) {
        val params = ArrayMap<String, Any>().apply {
            put("method", "base.getSysParameter")
            // Here the signature is computed from the method entry alone.
            put("sign", SignUtils.sign(this, AppConstants.appKey))
        }
        apiService.sysParameter(ApiConstants.baseUrl, params)
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onNext = { emitter.onNext(it) },
                onError = { emitter.onError(it) }
            )
    }
}
