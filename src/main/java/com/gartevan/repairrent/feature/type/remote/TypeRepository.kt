/*
 * Builds signed request parameters for three catalog API calls and wraps each call in a Flowable.
 * Each fetch method puts its fields and a method name in an ArrayMap and adds a sign that
 * SignUtils computes over those entries with the app key. It then runs the API call on the io
 * scheduler and relays the items and errors to the outer emitter on the main thread. Nothing runs
 * until the returned Flowable is subscribed, and each subscription builds and sends a fresh
 * request.
 */
package com.gartevan.repairrent.feature.type.remote

import android.util.ArrayMap

import com.gartevan.repairrent.AppApplication
import com.gartevan.repairrent.bean.CommodityBean
import com.gartevan.repairrent.bean.TypeChild
import com.gartevan.repairrent.bean.Typeparent
import com.gartevan.repairrent.api.ApiConstants
import com.gartevan.repairrent.util.AppConstants
import com.gartevan.repairrent.util.SignUtils

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.FlowableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class TypeRepository {

    fun fetchParentTypes(): Flowable<Typeparent> {
        val apiService = AppApplication().getAppComponent()
        // BUFFER holds emitted items until the subscriber requests them, so a response that
        // arrives early is not dropped.
        return Flowable.create(object : FlowableOnSubscribe<Typeparent> {
            override fun subscribe(e: FlowableEmitter<Typeparent>) {
                val param = ArrayMap<String, Any>()
                param["method"] = "commodity.cat.get"
                // The sign is computed after every other entry is in the map, so it covers them; a
                // field added after this line would be left out of the signature.
                param["sign"] = SignUtils.sign(param, AppConstants.appKey)
                // Items and errors pass through unchanged: subscribeOn moves the request off the
                // main thread, and observeOn delivers the relayed values back on it.
                apiService.getParentTypes(ApiConstants.baseUrl, param).subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeBy(onNext = {
                            e.onNext(it)
                        }, onError = {
                            e.onError(it)
                        })
            }
        }, BackpressureStrategy.BUFFER)

    }

    fun fetchChildTypes(cid: String, channel: String, pageNo: Int, pageSize: Int): Flowable<TypeChild> {
        val apiService = AppApplication().getAppComponent()
        return Flowable.create(object : FlowableOnSubscribe<TypeChild> {
            override fun subscribe(e: FlowableEmitter<TypeChild>) {
                val param = ArrayMap<String, Any>()
                param["cid"] = cid
                param["pageNo"] = pageNo
                param["pageSize"] = pageSize
                param["method"] = "commodity.cat.child"
                // As in fetchParentTypes, the sign is added last, so it covers cid, pageNo,
                // pageSize and the method name.
                param["sign"] = SignUtils.sign(param, AppConstants.appKey)
                apiService.getChildTypes(ApiConstants.baseUrl, param).subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeBy(onNext = {
                            e.onNext(it)
                        }, onError = {
                            e.onError(it)
                        })
            }
        }, BackpressureStrategy.BUFFER)

    }


    fun fetchCommodities(cid: String, pageSize: Int, pageNo: Int): Flowable<CommodityBean> {
        val apiService = AppApplication().getAppComponent()
        return Flowable.create(object : FlowableOnSubscribe<CommodityBean> {
            override fun subscribe(e: FlowableEmitter<CommodityBean>) {
                val param = ArrayMap<String, Any>()
                param["cid"] = cid
                param["pageNo"]=pageNo
                param["pageSize"] = pageSize
                param["method"] = "commodity.commodityList"
                // This signature covers cid, pageNo, pageSize and the method name.
                param["sign"] = SignUtils.sign(param, AppConstants.appKey)
                apiService.getCommodities(ApiConstants.baseUrl, param).subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeBy(onNext = {
                            e.onNext(it)
                        }, onError = {
                            e.onError(it)
                        })
            }
        }, BackpressureStrategy.BUFFER)
    }
}
