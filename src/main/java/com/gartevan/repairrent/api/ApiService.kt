/*
 * Declares the Retrofit endpoints the app calls. A Retrofit instance built elsewhere turns each
 * method into an HTTP POST whose target comes from the url argument, not from the annotation, so
 * callers pass the address on every call. The form methods send each params entry as a name=value
 * field, and the two multipart methods send RequestBody parts instead. Each method returns a
 * Flowable, so no request is sent until it is subscribed, and each new subscription sends the
 * request again.
 */
package com.gartevan.repairrent.api

import android.util.ArrayMap
import com.gartevan.repairrent.bean.ActivityData
import com.gartevan.repairrent.bean.AddressBean
import com.gartevan.repairrent.bean.AliOrderBean
import com.gartevan.repairrent.bean.BaseConfiguration
import com.gartevan.repairrent.bean.BaseResultData
import com.gartevan.repairrent.bean.BillList
import com.gartevan.repairrent.bean.CertifiCationUrl
import com.gartevan.repairrent.bean.ChangeAddressResult
import com.gartevan.repairrent.bean.CommodityBean
import com.gartevan.repairrent.bean.CookieBean
import com.gartevan.repairrent.bean.FrozenFundsResult
import com.gartevan.repairrent.bean.GenerateOrder
import com.gartevan.repairrent.bean.GoodDetail
import com.gartevan.repairrent.bean.GoodPropertiBean
import com.gartevan.repairrent.bean.HomeBanerData
import com.gartevan.repairrent.bean.HomeChildTypeBean
import com.gartevan.repairrent.bean.ImageCodedata
import com.gartevan.repairrent.bean.LoginData
import com.gartevan.repairrent.bean.LogisticInfo
import com.gartevan.repairrent.bean.OnlineServiceBean
import com.gartevan.repairrent.bean.OrderBean
import com.gartevan.repairrent.bean.OrderDetail
import com.gartevan.repairrent.bean.SesameBean
import com.gartevan.repairrent.bean.TypeChild
import com.gartevan.repairrent.bean.Typeparent
import com.gartevan.repairrent.bean.UpdateInfoResult
import com.gartevan.repairrent.bean.UploadBeanResult
import com.gartevan.repairrent.bean.UploadHeaderResult
import com.gartevan.repairrent.bean.UsersignBean
import com.gartevan.repairrent.bean.VerifySuccessBean
import com.gartevan.repairrent.bean.ZhifuInfo
import com.gartevan.repairrent.bean.ZhimaCredit
import com.gartevan.repairrent.bean.ZmContractSign
import io.reactivex.Flowable
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Url

/**
 * The API server's requests. Each posts its signed params as a form to url; the server picks the
 * operation by the "method" param and answers with the JSON of the bean.
 */
interface ApiService {
    /**
     * url is resolved against the Retrofit base URL the way a link is, and an absolute url is used
     * as it stands. FieldMap throws before sending if a key or value is null, and it writes any
     * other value in its string form, so an Int 10 becomes the field text "10".
     */
    @FormUrlEncoded @POST
    fun getCookie(@Url url: String, @FieldMap params: ArrayMap<String, Any>): Flowable<CookieBean>

    @FormUrlEncoded @POST
    fun getImageCode(@Url url: String, @FieldMap params: ArrayMap<String, Any>): Flowable<ImageCodedata>

    @FormUrlEncoded @POST
    fun getOnlineService(@Url url: String, @FieldMap params: ArrayMap<String, Any>): Flowable<OnlineServiceBean>

    /**
     * Like every Flowable here, this emits at most one parsed body and then completes. A failed
     * connection, or a non-2xx status under the RxJava2 call adapter, ends it with an error
     * instead.
     */
    @FormUrlEncoded @POST
    fun sendSmsCode(@Url url: String, @FieldMap params: ArrayMap<String, Any>): Flowable<BaseResultData>

    @FormUrlEncoded @POST
    fun register(@Url url: String, @FieldMap params: ArrayMap<String, Any>): Flowable<BaseResultData>

    /**
     * Only the parsed LoginData body reaches the caller. Response headers are not exposed by this
     * return type.
     */
    @FormUrlEncoded @POST
    fun login(@Url url: String, @FieldMap params: ArrayMap<String, Any>): Flowable<LoginData>

    @FormUrlEncoded @POST
    fun logout(@Url url: String, @FieldMap params: ArrayMap<String, Any>): Flowable<BaseResultData>

    @FormUrlEncoded @POST
    fun updateUserInfo(@Url url: String, @FieldMap params: ArrayMap<String, Any>): Flowable<UpdateInfoResult>

    /**
     * photo is a ready MultipartBody.Part, so its form-data name and file name come from the part
     * itself, not from the annotation. Each key in params becomes the form-data name of its
     * RequestBody part.
     */
    @Multipart @POST
    fun uploadAvatar(@Url url: String, @Part photo: MultipartBody.Part,
                     @PartMap params: ArrayMap<String, RequestBody>): Flowable<UploadHeaderResult>

    /**
     * imgZ and imgF become parts named by their annotations. Retrofit skips a null part, so null
     * for one side sends only the other, and null for both sends only the params map.
     */
    @Multipart @POST
    fun uploadCertificationImages(@Url url: String, @PartMap params: ArrayMap<String, RequestBody>,
                                  @Part("imgZ") imgZ: RequestBody?,
                                  @Part("imgF") imgF: RequestBody?): Flowable<UploadBeanResult>

    @FormUrlEncoded @POST
    fun getBanner(@Url url: String, @FieldMap params: ArrayMap<String, Any>): Flowable<HomeBanerData>

    @FormUrlEncoded @POST
    fun getActivity(@Url url: String, @FieldMap params: ArrayMap<String, Any>): Flowable<ActivityData>

    @FormUrlEncoded @POST
    fun getCommodityDetail(@Url url: String, @FieldMap params: ArrayMap<String, Any>): Flowable<GoodDetail>

    @FormUrlEncoded @POST
    fun commodityProperties(@Url url: String, @FieldMap params: ArrayMap<String, Any>): Flowable<GoodPropertiBean>

    /**
     * getCategories and getParentTypes both parse into Typeparent, so either response must match
     * that bean's shape.
     */
    @FormUrlEncoded @POST
    fun getCategories(@Url url: String, @FieldMap params: ArrayMap<String, Any>): Flowable<Typeparent>

    /**
     * This call parses HomeChildTypeBean, while getCommodities parses CommodityBean, so the two
     * commodity lists cannot stand in for each other.
     */
    @FormUrlEncoded @POST
    fun getCommodityListByCatNo(@Url url: String, @FieldMap params: ArrayMap<String, Any>): Flowable<HomeChildTypeBean>

    @FormUrlEncoded @POST
    fun getParentTypes(@Url url: String, @FieldMap params: ArrayMap<String, Any>): Flowable<Typeparent>

    @FormUrlEncoded @POST
    fun getChildTypes(@Url url: String, @FieldMap params: ArrayMap<String, Any>): Flowable<TypeChild>

    @FormUrlEncoded @POST
    fun getCommodities(@Url url: String, @FieldMap params: ArrayMap<String, Any>): Flowable<CommodityBean>

    /**
     * addressAdd, removeAddress and updateAddress parse only BaseResultData. The caller learns
     * success or failure but gets no address back; the list itself comes only from getAddressList.
     */
    @FormUrlEncoded @POST
    fun addressAdd(@Url url: String, @FieldMap params: ArrayMap<String, Any>): Flowable<BaseResultData>

    @FormUrlEncoded @POST
    fun getAddressList(@Url url: String, @FieldMap params: ArrayMap<String, Any>): Flowable<AddressBean>

    @FormUrlEncoded @POST
    fun removeAddress(@Url url: String, @FieldMap params: ArrayMap<String, Any>): Flowable<BaseResultData>

    @FormUrlEncoded @POST
    fun updateAddress(@Url url: String, @FieldMap params: ArrayMap<String, Any>): Flowable<BaseResultData>

    /**
     * This is the only address call that parses ChangeAddressResult rather than BaseResultData.
     */
    @FormUrlEncoded @POST
    fun uptDefaultAddress(@Url url: String, @FieldMap params: ArrayMap<String, Any>): Flowable<ChangeAddressResult>

    @FormUrlEncoded @POST
    fun zhimaCredit(@Url url: String, @FieldMap params: ArrayMap<String, Any>): Flowable<ZhimaCredit>

    @FormUrlEncoded @POST
    fun getCertificationUrl(@Url url: String, @FieldMap params: ArrayMap<String, Any>): Flowable<CertifiCationUrl>

    @FormUrlEncoded @POST
    fun getCertification(@Url url: String, @FieldMap params: ArrayMap<String, Any>): Flowable<VerifySuccessBean>

    @FormUrlEncoded @POST
    fun getCommonContractUrl(@Url url: String, @FieldMap params: ArrayMap<String, Any>): Flowable<SesameBean>

    /**
     * The created order comes back as GenerateOrder. updateOrderStatus below returns only
     * BaseResultData.
     */
    @FormUrlEncoded @POST
    fun submissionOrderApp(@Url url: String, @FieldMap params: ArrayMap<String, Any>): Flowable<GenerateOrder>

    @FormUrlEncoded @POST
    fun updateOrderStatus(@Url url: String, @FieldMap params: ArrayMap<String, Any>): Flowable<BaseResultData>

    @FormUrlEncoded @POST
    fun userZmContractSign(@Url url: String, @FieldMap params: ArrayMap<String, Any>): Flowable<ZmContractSign>

    @FormUrlEncoded @POST
    fun userSign(@Url url: String, @FieldMap params: ArrayMap<String, Any>): Flowable<UsersignBean>

    @FormUrlEncoded @POST
    fun doFrozenFunds(@Url url: String, @FieldMap params: ArrayMap<String, Any>): Flowable<FrozenFundsResult>

    @FormUrlEncoded @POST
    fun sysParameter(@Url url: String, @FieldMap params: ArrayMap<String, Any>): Flowable<ZhifuInfo>

    @FormUrlEncoded @POST
    fun getConfiguration(@Url url: String, @FieldMap params: ArrayMap<String, Any>): Flowable<BaseConfiguration>

    @FormUrlEncoded @POST
    fun listOrders(@Url url: String, @FieldMap params: ArrayMap<String, Any>): Flowable<OrderBean>

    @FormUrlEncoded @POST
    fun getOrderDetails(@Url url: String, @FieldMap params: ArrayMap<String, Any>): Flowable<OrderDetail>

    /**
     * The payment order is parsed into AliOrderBean. Handing it to a payment client is up to the
     * caller.
     */
    @FormUrlEncoded @POST
    fun aliPay(@Url url: String, @FieldMap params: ArrayMap<String, Any>): Flowable<AliOrderBean>

    @FormUrlEncoded @POST
    fun queryBill(@Url url: String, @FieldMap params: ArrayMap<String, Any>): Flowable<BillList>

    @FormUrlEncoded @POST
    fun obtainExpressInfo(@Url url: String, @FieldMap params: ArrayMap<String, Any>): Flowable<LogisticInfo>

    @FormUrlEncoded @POST
    fun cancelOrder(@Url url: String, @FieldMap params: ArrayMap<String, Any>): Flowable<BaseResultData>

    @FormUrlEncoded @POST
    fun determineCollectGoods(@Url url: String, @FieldMap params: ArrayMap<String, Any>): Flowable<BaseResultData>

    /**
     * This call parses only BaseResultData. The repayment items with their orderNo are read
     * through queryBill into BillList.
     */
    @FormUrlEncoded @POST
    fun getRepaymentInfo(@Url url: String, @FieldMap params: ArrayMap<String, Any>): Flowable<BaseResultData>

    /**
     * Like cancelOrder and determineCollectGoods, this returns only the BaseResultData status.
     */
    @FormUrlEncoded @POST
    fun returnExpress(@Url url: String, @FieldMap params: ArrayMap<String, Any>): Flowable<BaseResultData>
}
