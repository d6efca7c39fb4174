/*
 * Wraps remote calls as cold RxJava Flowables: each method passes a FlowableOnSubscribe to
 * Flowable.create with BUFFER backpressure, so no request is made until someone subscribes. Some
 * methods hand off to separate fetcher or request classes. Others inline an anonymous subscriber
 * that builds an ArrayMap of parameters with a "method" key naming the remote operation and puts
 * the signature last. That subscriber then calls ApiService with ApiConstants.baseUrl and relays
 * the response into the emitter. In the inline paths the work runs on the io scheduler and results
 * arrive on the Android main thread.
 */
package com.gartevan.repairrent.feature.home.verify

import android.util.ArrayMap

import com.gartevan.repairrent.AppApplication
import com.gartevan.repairrent.bean.ActivityData
import com.gartevan.repairrent.bean.AddressBean
import com.gartevan.repairrent.bean.BaseConfiguration
import com.gartevan.repairrent.bean.BaseResultData
import com.gartevan.repairrent.bean.CertifiCationUrl
import com.gartevan.repairrent.bean.ChangeAddressResult
import com.gartevan.repairrent.bean.FrozenFundsResult
import com.gartevan.repairrent.bean.GenerateOrder
import com.gartevan.repairrent.bean.GoodDetail
import com.gartevan.repairrent.bean.GoodPropertiBean
import com.gartevan.repairrent.bean.HomeBanerData
import com.gartevan.repairrent.bean.HomeChildTypeBean
import com.gartevan.repairrent.bean.SesameBean
import com.gartevan.repairrent.bean.Typeparent
import com.gartevan.repairrent.bean.UsersignBean
import com.gartevan.repairrent.bean.VerifySuccessBean
import com.gartevan.repairrent.bean.ZhifuInfo
import com.gartevan.repairrent.bean.ZhimaCredit
import com.gartevan.repairrent.bean.ZmContractSign
import com.gartevan.repairrent.api.ApiConstants
import com.gartevan.repairrent.api.ApiService
import com.gartevan.repairrent.util.AppConstants
import com.gartevan.repairrent.util.SignUtils

import io.reactivex.BackpressureStrategy.BUFFER
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.FlowableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class HomeApi {
    /**
     * Flowable.create runs the fetcher's subscribe once for each subscriber, so subscribing twice
     * to one returned Flowable runs it twice. The fetcher object itself is built once per
     * getBanners call.
     */
    fun getBanners(type: Int): Flowable<HomeBanerData> = Flowable.create(BannerFetcher(type), BUFFER)

    fun getActivities(type: Int): Flowable<ActivityData> = Flowable.create(ActivityFetcher(type), BUFFER)

    fun getGoodDetail(id: String): Flowable<GoodDetail> = Flowable.create(GoodDetailFetcher(id), BUFFER)

    fun getGoodProperties(id: String): Flowable<GoodPropertiBean> = Flowable.create(GoodPropertiesRequest(id), BUFFER)

    /**
     * The six address fields go to AddressAddRequest by position, so their order must match that
     * constructor.
     */
    fun addAddress(province: String, city: String, district: String, address: String, mobile: String, receiver: String): Flowable<BaseResultData>
            = Flowable.create(AddressAddRequest(province, city, district, address, mobile, receiver), BUFFER)

    /**
     * A new anonymous subscriber is created on each call, so its api field is set at call time and
     * shared by every subscription to this one Flowable.
     */
    fun getAddressList(): Flowable<AddressBean> = Flowable.create(object : FlowableOnSubscribe<AddressBean> {
        private val api: ApiService = AppApplication().appComponent
        override fun subscribe(emitter: FlowableEmitter<AddressBean>) {
            // The map is built inside subscribe, so each subscription gets a fresh map and a fresh
            // signature.
            val params = ArrayMap<String, Any>().apply {
                put("method", "user.address.list")
                // The sign is computed over the map as filled so far, so it must be put last. Any
                // parameter added after it would not be covered. It is computed before the "sign"
                // key exists, so the sign does not cover itself.
                put("sign", SignUtils.sign(this, AppConstants.appKey))
            }
            // The request runs on io and is also disposed on io, while onNext and onError reach
            // the emitter on the main thread. Callers must not block that thread in their
            // handlers.
            api.getAddressList(ApiConstants.baseUrl, params)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeBy(onNext = {
                        emitter.onNext(it)
                    }, onError = {
                        it.printStackTrace()
                        emitter.onError(it)
                    })
        }
    }, BUFFER)

    /**
     * The credit code and item id are passed on as given; the request class decides how they are
     * sent.
     */
    fun getZhimaCredit(code: String, commodityItemId: String): Flowable<ZhimaCredit> = Flowable.create(ZhimaCreditRequest(code, commodityItemId), BUFFER)


    fun removeAddress(id: String): Flowable<BaseResultData> = Flowable.create(object : FlowableOnSubscribe<BaseResultData> {
        private val api: ApiService = AppApplication().appComponent
        override fun subscribe(emitter: FlowableEmitter<BaseResultData>) {
            val params = ArrayMap<String, Any>().apply {
                // The id is put before the sign, so the record to remove is covered by the
                // signature.
                put("id", id)
                put("method", "user.address.remove")
                put("sign", SignUtils.sign(this, AppConstants.appKey))
            }
            api.removeAddress(ApiConstants.baseUrl, params)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeBy(onNext = {
                        emitter.onNext(it)
                    }, onError = {
                        it.printStackTrace()
                        emitter.onError(it)
                    })
        }
    }, BUFFER)

    /**
     * Every field is sent on each update, not just the changed ones, so callers must pass the
     * current values for fields they keep.
     */
    fun updateAddress(id: String, province: String, city: String, district: String, address: String, mobile: String, receiver: String): Flowable<BaseResultData> =
            Flowable.create(object : FlowableOnSubscribe<BaseResultData> {
                private val api: ApiService = AppApplication().appComponent
                override fun subscribe(emitter: FlowableEmitter<BaseResultData>) {
                    val params = ArrayMap<String, Any>().apply {
                        put("province", province)
                        put("city", city)
                        put("district", district)
                        put("address", address)
                        put("mobile", mobile)
                        put("receiver", receiver)
                        // These fixed values go into the map before signing, so they are part of
                        // the signed parameter set even though callers never supply them.
                        put("areaCode", "1000")
                        put("postCode", "1000")
                        put("id", id)
                        put("method", "user.address.update")
                        // This is the last put, so every field above, including id and the fixed
                        // codes, is signed.
                        put("sign", SignUtils.sign(this, AppConstants.appKey))
                    }
                    api.updateAddress(ApiConstants.baseUrl, params)
                            .subscribeOn(Schedulers.io())
                            .unsubscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeBy(onNext = {
                                emitter.onNext(it)
                            }, onError = {
                                it.printStackTrace()
                                emitter.onError(it)
                            })
                }
            }, BUFFER)

    /**
     * Only the id is supplied here; the request class builds the rest of the call.
     */
    fun getChangeAddressResult(id: String): Flowable<ChangeAddressResult> = Flowable.create(AddressUpdateRequest(id), BUFFER)

    fun getActivity(type: Int, id: String): Flowable<ActivityData> = Flowable.create(ActivityByIdFetcher(type, id), BUFFER)

    /**
     * This takes no arguments, so each subscription asks for a certification URL with the same
     * inputs.
     */
    fun getCertificationUrl(): Flowable<CertifiCationUrl> = Flowable.create(CertificationUrlFetcher(), BUFFER)

    /**
     * The bizNo is handed to CertificationSource to check the result of a certification step.
     */
    fun verifySuccess(bizNo: String): Flowable<VerifySuccessBean> = Flowable.create(CertificationSource(bizNo), BUFFER)
    fun getTypeParents(): Flowable<Typeparent> = Flowable.create(CategoryListFetcher(), BUFFER)
    /**
     * The page and pageSize values pass through unchanged; any range checks belong to the fetcher.
     */
    fun getChildTypes(catNo: String, page: Int, pageSize: Int): Flowable<HomeChildTypeBean> = Flowable.create(CategoryGoodsFetcher(catNo, page, pageSize), BUFFER)
    fun getSesameInfo(): Flowable<SesameBean> = Flowable.create(SesameContractFetcher(), BUFFER)
    /**
     * The six arguments go to OrderSubmitRequest by position, so their order must match that
     * constructor.
     */
    fun generateOrder(goodsId: String, itemId: String, modeType: Int, urgentMobile: String, urgentName: String, urgentRelationship: String): Flowable<GenerateOrder> {
        return Flowable.create(OrderSubmitRequest(goodsId, itemId, modeType, urgentMobile, urgentName, urgentRelationship), BUFFER)
    }

    /**
     * Here "method" is put before orderNo, but both are in the map before the sign, so the order
     * within the map does not change which keys are signed.
     */
    fun updateOrderStatus(orderNo: String): Flowable<BaseResultData> = Flowable.create(object : FlowableOnSubscribe<BaseResultData> {
        private val api: ApiService = AppApplication().appComponent
        override fun subscribe(emitter: FlowableEmitter<BaseResultData>) {
            val params = ArrayMap<String, Any>().apply {
                put("method", "trade.updateOrderStatus")
                put("orderNo", orderNo)
                put("sign", SignUtils.sign(this, AppConstants.appKey))
            }
            api.updateOrderStatus(ApiConstants.baseUrl, params)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeBy(onNext = {
                        emitter.onNext(it)
                    }, onError = {
                        emitter.onError(it)
                    })
        }
    }, BUFFER)

    /**
     * ContractSignSource gets the orderNo, and the next line's UserSignRequest also needs a bizNo.
     */
    fun getZmContractSign(orderNo: String): Flowable<ZmContractSign> = Flowable.create(ContractSignSource(orderNo), BUFFER)
    fun getUserSign(bizNo: String, orderNo: String): Flowable<UsersignBean> = Flowable.create(UserSignRequest(bizNo, orderNo), BUFFER)
    /**
     * The orderId is passed to FrozenFundsRequest unchanged.
     */
    fun getFrozenFunds(orderId: String): Flowable<FrozenFundsResult> = Flowable.create(FrozenFundsRequest(orderId), BUFFER)
    fun getZhifuInfo(): Flowable<ZhifuInfo> = Flowable.create(ZhifuInfoRequest(), BUFFER)
    /**
     * The configKey is fixed, so this call always asks for the same configuration entry.
     */
    fun getConfiguration(): Flowable<BaseConfiguration> = Flowable.create(object : FlowableOnSubscribe<BaseConfiguration> {
        private val api: ApiService = AppApplication().appComponent
        override fun subscribe(emitter: FlowableEmitter<BaseConfiguration>) {
            val params = ArrayMap<String, Any>().apply {
                put("method", "base.configuration")
                put("configKey", "APP-VERSION")
                // The fixed configKey is in the map before the sign, so it is covered like any
                // other parameter.
                put("sign", SignUtils.sign(this, AppConstants.appKey))
            }
            // This uses the same threading and forwarding as updateOrderStatus: io for the call,
            // the main thread for results, and errors passed on without logging.
            api.getConfiguration(ApiConstants.baseUrl, params)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeBy(onNext = {
                        emitter.onNext(it)
                    }, onError = {
                        emitter.onError(it)
                    })
        }
    }, BUFFER)
}
