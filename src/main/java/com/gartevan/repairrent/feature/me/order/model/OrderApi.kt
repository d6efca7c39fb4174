/*
 * Builds signed requests for order, billing, return and configuration operations, all sent to the
 * same base URL, and hands each reply to the caller as a Flowable. Every public method takes the
 * same path. It gets the app component as the service. Once subscribed, it fills an ArrayMap whose
 * "method" entry names the remote operation, adds the call's own parameters, signs the map with
 * the app key and sends it. The request runs on the io scheduler and its reply is observed on the
 * Android main thread, so downstream code runs there unless it switches again. The methods share
 * no state.
 */
package com.gartevan.repairrent.feature.me.order.model

import android.util.ArrayMap
import com.gartevan.repairrent.AppApplication
import com.gartevan.repairrent.api.ApiConstants
import com.gartevan.repairrent.bean.AliOrderBean
import com.gartevan.repairrent.bean.BaseConfiguration
import com.gartevan.repairrent.bean.BaseResultData
import com.gartevan.repairrent.bean.BillList
import com.gartevan.repairrent.bean.LogisticInfo
import com.gartevan.repairrent.bean.OrderBean
import com.gartevan.repairrent.bean.OrderDetail
import com.gartevan.repairrent.bean.SesameBean
import com.gartevan.repairrent.util.AppConstants
import com.gartevan.repairrent.util.SignUtils
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

/**
 * Order requests: each call signs its parameters and forwards the server's result or error to the returned Flowable.
 */
class OrderApi {
    /**
     * Fetches one page of orders. The page size is fixed at 15, and both arguments go to the
     * server unchanged as strings, so page counting and status codes are the caller's concern. For
     * currentPage "2" and queryStatus "1", the signed map holds method=trade.list, currentPage=2,
     * limit=15 and queryStatus=1.
     */
    fun listOrders(currentPage: String, queryStatus: String): Flowable<OrderBean> {
        // The service is obtained when this method is called, but the map is built and the request
        // is sent only when the returned Flowable is subscribed. Subscribing twice builds two maps
        // and sends two requests.
        val apiService = AppApplication().appComponent
        return Flowable.create({ emitter ->
            val map = ArrayMap<String, Any>()
            map["method"] = "trade.list"
            map["currentPage"] = currentPage
            map["limit"] = "15"
            map["queryStatus"] = queryStatus
            // The signature is computed over the entries already in the map and then stored under
            // "sign", so it does not cover itself. A parameter put into the map after this line
            // would travel unsigned, which is why signing is the last entry in every method here.
            map["sign"] = SignUtils.sign(map, AppConstants.appKey)
            // Replies are forwarded to the emitter with onNext and failures with onError. With
            // BUFFER, replies queue without limit if the subscriber requests more slowly than they
            // arrive.
            apiService.listOrders(ApiConstants.baseUrl, map)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeBy(onNext = { resultData ->
                        emitter.onNext(resultData)
                    }, onError = { err -> emitter.onError(err) })

        }, BackpressureStrategy.BUFFER)
    }

    /**
     * Loads a single order's details. The signed map carries only the operation name and orderId.
     */
    fun getOrderDetail(orderId: String): Flowable<OrderDetail> {
        val apiService = AppApplication().appComponent
        return Flowable.create({ emitter ->
            val map = ArrayMap<String, Any>()
            map["method"] = "trade.getOrderDetails"
            map["orderId"] = orderId
            map["sign"] = SignUtils.sign(map, AppConstants.appKey)
            apiService.getOrderDetails(ApiConstants.baseUrl, map)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeBy(onNext = { resultData ->
                        emitter.onNext(resultData)
                    }, onError = { err -> emitter.onError(err) })

        }, BackpressureStrategy.BUFFER)
    }

    /**
     * Requests Alipay order data for one repayment, identified by repaymentId rather than by an
     * order id, and emits it as an AliOrderBean.
     */
    fun aliPay(repaymentId: String): Flowable<AliOrderBean> {
        val apiService = AppApplication().appComponent
        return Flowable.create({ emitter ->
            val map = ArrayMap<String, Any>()
            map["method"] = "trade.aliPay"
            map["repaymentId"] = repaymentId
            map["sign"] = SignUtils.sign(map, AppConstants.appKey)

            apiService.aliPay(ApiConstants.baseUrl, map)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeBy(onNext = { resultData ->
                        emitter.onNext(resultData)
                    }, onError = { err -> emitter.onError(err) })
        }, BackpressureStrategy.BUFFER)
    }

    /**
     * Fetches the bill list for the order given by orderId.
     */
    fun queryBill(orderId: String): Flowable<BillList> {
        val apiService = AppApplication().appComponent
        return Flowable.create({ emitter ->
            val map = ArrayMap<String, Any>()
            map["method"] = "trade.queryBill"
            map["orderId"] = orderId
            map["sign"] = SignUtils.sign(map, AppConstants.appKey)

            apiService.queryBill(ApiConstants.baseUrl, map)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeBy(onNext = { resultData ->
                        emitter.onNext(resultData)
                    }, onError = { err -> emitter.onError(err) })
        }, BackpressureStrategy.BUFFER)
    }

    /**
     * Emits the LogisticInfo the server returns for orderId, sent through the obtainExpressInfo
     * service call as the trade.obtainExpressInfo operation.
     */
    fun getLogisticInfo(orderId: String): Flowable<LogisticInfo> {
        val apiService = AppApplication().appComponent
        return Flowable.create({ emitter ->
            val map = ArrayMap<String, Any>()
            map["method"] = "trade.obtainExpressInfo"
            map["orderId"] = orderId
            map["sign"] = SignUtils.sign(map, AppConstants.appKey)

            apiService.obtainExpressInfo(ApiConstants.baseUrl, map)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeBy(onNext = { resultData ->
                        emitter.onNext(resultData)
                    }, onError = { err -> emitter.onError(err) })
        }, BackpressureStrategy.BUFFER)
    }

    /**
     * Identifies the order by orderNo, which is sent under the key orderNo, while most other calls
     * here send orderId.
     */
    fun cancelOrder(orderNo: String): Flowable<BaseResultData> {
        val apiService = AppApplication().appComponent
        return Flowable.create({ emitter ->
            val map = ArrayMap<String, Any>()
            map["method"] = "trade.appCancelOrder"
            map["orderNo"] = orderNo
            map["sign"] = SignUtils.sign(map, AppConstants.appKey)

            apiService.cancelOrder(ApiConstants.baseUrl, map)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeBy(onNext = { resultData ->
                        emitter.onNext(resultData)
                    }, onError = { err -> emitter.onError(err) })
        }, BackpressureStrategy.BUFFER)
    }

    /**
     * Confirms receipt of goods for orderId and emits the server's result as BaseResultData.
     */
    fun confirmReceipt(orderId: String): Flowable<BaseResultData> {
        val apiService = AppApplication().appComponent
        return Flowable.create({ emitter ->
            val map = ArrayMap<String, Any>()
            // orderId goes into the map before the method name here, the reverse of the other
            // calls. Either way, the map holds the same two entries by the time it is signed.
            map["orderId"] = orderId

            map["method"] = "trade.determineCollectGoods"
            map["sign"] = SignUtils.sign(map, AppConstants.appKey)
            apiService.determineCollectGoods(ApiConstants.baseUrl, map)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeBy(onNext = { resultData ->
                        emitter.onNext(resultData)
                    }, onError = { err -> emitter.onError(err) })
        }, BackpressureStrategy.BUFFER)
    }

    /**
     * Requests repayment information for repaymentId and emits the reply typed as BaseResultData.
     */
    fun getRepayInfo(repaymentId: String): Flowable<BaseResultData> {
        val apiService = AppApplication().appComponent
        return Flowable.create({ emitter ->
            val map = ArrayMap<String, Any>()
            map["method"] = "trade.getRepayMentInfo"
            map["repaymentId"] = repaymentId
            map["sign"] = SignUtils.sign(map, AppConstants.appKey)

            apiService.getRepaymentInfo(ApiConstants.baseUrl, map)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeBy(onNext = { resultData ->
                        emitter.onNext(resultData)
                    }, onError = { err -> emitter.onError(err) })
        }, BackpressureStrategy.BUFFER)
    }

    /**
     * Submits a return sent by courier. returnType is fixed to "express", and the address, company
     * and tracking number are sent exactly as given, with no check here for blank values.
     */
    fun returnExpress(orderNo: String, returnAddress: String, expressCompany: String, expressNo: String): Flowable<BaseResultData> {
        val apiService = AppApplication().appComponent
        return Flowable.create({ emitter ->
            val map = ArrayMap<String, Any>()
            map["method"] = "trade.returExpress"
            map["orderNo"] = orderNo
            map["returnType"] = "express"
            map["returnAddress"] = returnAddress
            map["expressCompany"] = expressCompany
            map["expressNo"] = expressNo
            map["sign"] = SignUtils.sign(map, AppConstants.appKey)

            apiService.returnExpress(ApiConstants.baseUrl, map)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeBy(onNext = { resultData ->
                        emitter.onNext(resultData)
                    }, onError = { err -> emitter.onError(err) })
        }, BackpressureStrategy.BUFFER)
    }

    /**
     * Reads one server configuration entry; the caller's key is sent under configKey.
     */
    fun getConfiguration(key: String): Flowable<BaseConfiguration> {
        val apiService = AppApplication().appComponent
        return Flowable.create({ emitter ->
            val map = ArrayMap<String, Any>()
            map["method"] = "base.configuration"
            map["configKey"] = key
            map["sign"] = SignUtils.sign(map, AppConstants.appKey)

            apiService.getConfiguration(ApiConstants.baseUrl, map)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeBy(onNext = { resultData ->
                        emitter.onNext(resultData)
                    }, onError = { err -> emitter.onError(err) })
        }, BackpressureStrategy.BUFFER)
    }

    /**
     * Takes no arguments, so the signature covers only the operation name. The reply is emitted as
     * a SesameBean.
     */
    fun getCommonContractUrl(): Flowable<SesameBean> {
        val apiService = AppApplication().appComponent
        return Flowable.create({ emitter ->
            val map = ArrayMap<String, Any>()
            map["method"] = "user.getCommonContractUrl"
            map["sign"] = SignUtils.sign(map, AppConstants.appKey)

            apiService.getCommonContractUrl(ApiConstants.baseUrl, map)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeBy(onNext = { resultData ->
                        emitter.onNext(resultData)
                    }, onError = { err -> emitter.onError(err) })
        }, BackpressureStrategy.BUFFER)
    }
}
