/*
 * Fetches one page of goods for a category number as a Flowable source. Each subscription sends
 * catNo, pageNo and pageSize with a signature through the API service. It relays results and
 * errors into the emitter, and errors are forwarded without a stack trace being printed.
 */
package com.gartevan.repairrent.feature.home.verify

import android.util.ArrayMap
import com.gartevan.repairrent.AppApplication
import com.gartevan.repairrent.bean.HomeChildTypeBean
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
 * 获取分类商品列表
 */
class CategoryGoodsFetcher(val catNo :String,val pageNo:Int,val pageSize:Int) : FlowableOnSubscribe<HomeChildTypeBean>{
    private val apiService  =AppApplication().appComponent

    override fun subscribe(emitter: FlowableEmitter<HomeChildTypeBean>) {
        val params : ArrayMap<String, Any> = ArrayMap()
        params["catNo"]=catNo
        params["pageNo"]=pageNo
        params["pageSize"]=pageSize
        params["method"] = "commodity.getCommodityListByCatNo"
        // The sign is derived from the map holding the three paging keys and method, so it must
        // stay the last key added.
        params["sign"] = SignUtils.sign(params, AppConstants.appKey)

        val observer : Flowable<HomeChildTypeBean> = apiService.getCommodityListByCatNo(ApiConstants.baseUrl,params)
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

        observer.subscribeBy(onNext = {
            emitter.onNext(it)
        }, onError = {it->
            emitter.onError(it)
        })
    }
  }
