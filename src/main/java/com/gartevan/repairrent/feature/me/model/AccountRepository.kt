/*
 * Wraps the app's account requests (verification codes, sign-up and login, profile changes,
 * uploads and a service lookup) in Flowables. Each Flowable is built from a private
 * FlowableOnSubscribe class. When subscribed, that class fills an ArrayMap of form fields that
 * always includes a "method" name, signs it with SignUtils.sign and AppConstants.appKey, and
 * stores the result under "sign". It then calls the matching ApiService method at
 * ApiConstants.baseUrl. The call runs on the io scheduler, and its result or error is handed to
 * the outer emitter on the main thread. Nothing is sent until the Flowable is subscribed, and some
 * requests add their JSON "params" field after signing, so the signed fields differ from request
 * to request.
 */
package com.gartevan.repairrent.feature.me.model

import android.text.TextUtils
import android.util.ArrayMap

import com.google.gson.Gson
import com.gartevan.repairrent.AppApplication
import com.gartevan.repairrent.bean.BaseResultData
import com.gartevan.repairrent.bean.CookieBean
import com.gartevan.repairrent.bean.ImageCodedata
import com.gartevan.repairrent.bean.LoginData
import com.gartevan.repairrent.bean.OnlineServiceBean
import com.gartevan.repairrent.bean.UpdateInfoResult
import com.gartevan.repairrent.bean.UploadBeanResult
import com.gartevan.repairrent.bean.UploadHeaderResult
import com.gartevan.repairrent.api.ApiConstants
import com.gartevan.repairrent.api.ApiService
import com.gartevan.repairrent.util.AppConstants
import com.gartevan.repairrent.util.ImageCompressor
import com.gartevan.repairrent.util.SignUtils

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.FlowableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Has no fields. Each public method creates a new request object per call, and BUFFER keeps
 * emitted results queued until downstream requests them.
 */
class AccountRepository {

    /**
     * Flowable.create runs the fetcher's subscribe once per subscriber, so subscribing this
     * Flowable twice makes two network calls with the same request object.
     */
    fun fetchImageCode(): Flowable<ImageCodedata> =
        Flowable.create(ImageCodeFetcher(), BackpressureStrategy.BUFFER)

    fun fetchCookie(): Flowable<CookieBean> =
        Flowable.create(CookieFetcher(), BackpressureStrategy.BUFFER)

    /**
     * The arguments go to SmsCodeRequest as (imagecode, phoneNumber), which matches its
     * constructor order rather than this method's order; swapping them would send the image code
     * as the mobile field.
     */
    fun requestSmsCode(phoneNumber: String, imagecode: String): Flowable<BaseResultData> =
        Flowable.create(SmsCodeRequest(imagecode, phoneNumber), BackpressureStrategy.BUFFER)

    // params vcode mobile password
    fun register(mobile: String, vcode: String, password: String): Flowable<BaseResultData> =
        Flowable.create(RegisterRequest(mobile, password, vcode), BackpressureStrategy.BUFFER)

    /**
     * The SMS code is not a top-level form field; it travels inside the JSON "params" string built
     * by LoginRequest.
     */
    fun login(mobile: String, vcode: String): Flowable<LoginData> =
        Flowable.create(LoginRequest(mobile, vcode), BackpressureStrategy.BUFFER)

    fun logout(mobile: String): Flowable<BaseResultData> =
        Flowable.create(LogoutRequest(mobile), BackpressureStrategy.BUFFER)

    /**
     * updateNickname and updateSex both send method "user.update" through the same ApiService
     * call. They differ only in whether the top-level field is "nick" or "sex", and both put type
     * into the JSON "params".
     */
    fun updateNickname(mobile: String, nick: String, type: String): Flowable<UpdateInfoResult> =
        Flowable.create(UpdateNicknameRequest(mobile, nick, type), BackpressureStrategy.BUFFER)

    fun updateSex(mobile: String, sex: String, type: String): Flowable<UpdateInfoResult> =
        Flowable.create(UpdateSexRequest(mobile, sex, type), BackpressureStrategy.BUFFER)

    /**
     * The file at imagePath is read when the Flowable is subscribed, not when this method is
     * called, so the path must still be readable at that time.
     */
    fun uploadAvatar(imagePath: String): Flowable<UploadHeaderResult> =
        Flowable.create(AvatarUploadRequest(imagePath), BackpressureStrategy.BUFFER)

    /**
     * The arguments are reordered into CertificationUploadRequest's constructor order, with type
     * first and the two image paths last. An empty imageZ or imageF leaves that image out of the
     * upload.
     */
    fun uploadCertification(
        certType: String,
        imageZ: String,
        imageF: String,
        type: Int,
        certName: String,
        certNo: String,
        certAddress: String,
        certGender: String,
        certTime: String
    ): Flowable<UploadBeanResult> =
        Flowable.create(
            CertificationUploadRequest(
                type,
                certType,
                certName,
                certNo,
                certAddress,
                certGender,
                certTime,
                imageZ,
                imageF
            ), BackpressureStrategy.BUFFER
        )

    /**
     * Takes no input; both the method name and the config key are fixed inside
     * OnlineServiceFetcher.
     */
    fun fetchOnlineService(): Flowable<OnlineServiceBean> = Flowable.create(OnlineServiceFetcher(), BackpressureStrategy.BUFFER)

    /**
     * Asks for a cookie by sending only the method name, so the sign is computed over that single
     * field.
     */
    private class CookieFetcher : FlowableOnSubscribe<CookieBean> {
        // The service comes from appComponent on an AppApplication built when this request object
        // is constructed, so it is obtained once per public call rather than once per
        // subscription.
        private val apiService: ApiService = AppApplication().appComponent

        override fun subscribe(emitter: FlowableEmitter<CookieBean>) {
            val params = ArrayMap<String, Any>()

            params["method"] = "user.cookie"

            // SignUtils.sign sees the map before "sign" is added, so the signature never covers
            // itself, and any field put in after this point travels unsigned.
            val signString = SignUtils.sign(params, AppConstants.appKey)
            params["sign"] = signString

            // The call is made on the io scheduler and its result delivered on the main thread, so
            // subscribers to the returned Flowable can touch views directly.
            apiService.getCookie(ApiConstants.baseUrl, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                    onNext = {emitter.onNext(it)},
                    onError = {it.printStackTrace()
                        emitter.onError(it)})
        }
    }

    /**
     * Follows the same flow as CookieFetcher with method "code.image.validate". Errors are printed
     * and then passed to the emitter.
     */
    private class ImageCodeFetcher : FlowableOnSubscribe<ImageCodedata> {
        private val apiService: ApiService = AppApplication().appComponent

        override fun subscribe(emitter: FlowableEmitter<ImageCodedata>) {
            val params = ArrayMap<String, Any>()

            params["method"] = "code.image.validate"

            val signString = SignUtils.sign(params, AppConstants.appKey)
            params["sign"] = signString

            apiService.getImageCode(ApiConstants.baseUrl, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                    onNext = {emitter.onNext(it)},
                    onError = {it.printStackTrace()
                        emitter.onError(it)})
        }
    }

    /**
     * Sends two top-level fields, method and configKey, and both are in the map before signing.
     * Errors are forwarded without being printed.
     */
    private class OnlineServiceFetcher : FlowableOnSubscribe<OnlineServiceBean> {
        private val apiService = AppApplication().appComponent

        override fun subscribe(emitter: FlowableEmitter<OnlineServiceBean>) {
            val params = ArrayMap<String, Any>()

            params["method"] = "base.getOnlineService"
            params["configKey"] = "sysconfig.onlineservice"

            val signString = SignUtils.sign(params, AppConstants.appKey)
            params["sign"] = signString

            apiService.getOnlineService(ApiConstants.baseUrl, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                    onNext = {emitter.onNext(it)},
                    onError = {
                        emitter.onError(it)})
        }
    }

    /**
     * The mobile number stays a top-level field, while the image code is wrapped in JSON under
     * "params".
     */
    private class SmsCodeRequest(private val imagecode: String, private val mobile: String) : FlowableOnSubscribe<BaseResultData> {
        private val apiService: ApiService = AppApplication().appComponent

        override fun subscribe(emitter: FlowableEmitter<BaseResultData>) {
            val params = ArrayMap<String, Any>()

            val paramSub = ArrayMap<String, Any>()
            // After Gson serialization below, paramSub becomes a JSON object string such as
            // {"imageValidate":"ab12"}.
            paramSub["imageValidate"] = imagecode

            params["mobile"] = mobile
            params["method"] = "vcode.mobile"

            // the sign is computed before "params" is added
            val signString = SignUtils.sign(params, AppConstants.appKey)
            val subStr = Gson().toJson(paramSub)
            // Because "params" is set after signing, the sign covers only mobile and method, and
            // the image code is sent outside it.
            params["params"] = subStr
            params["sign"] = signString

            apiService.sendSmsCode(ApiConstants.baseUrl, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                    onNext = {emitter.onNext(it)},
                    onError = {it.printStackTrace()
                        emitter.onError(it)})
        }
    }

    /**
     * Sends the mobile and password as top-level fields and the SMS code as JSON. Unlike
     * SmsCodeRequest and LoginRequest, "params" is put into the map before signing, so the sign
     * covers mobile, password, nick, sex, age, params and method.
     */
    private class RegisterRequest(private val mobile: String, private val password: String, private val vcode: String) : FlowableOnSubscribe<BaseResultData> {
        private val apiService: ApiService = AppApplication().appComponent

        override fun subscribe(emitter: FlowableEmitter<BaseResultData>) {
            val params = ArrayMap<String, Any>()
            params["mobile"] = mobile
            params["password"] = password
            // The empty nick, sex and age values are still keys in the signed map, so removing
            // them would change both the request and the sign.
            params["nick"] = ""
            params["sex"] = ""
            params["age"] = ""

            val paramSub = ArrayMap<String, Any>()
            paramSub["vcode"] = vcode
            // For a vcode of "1234", the value stored under "params" is the string
            // {"vcode":"1234"}.
            val subStr = Gson().toJson(paramSub)
            params["params"] = subStr
            params["method"] = "register"

            val signString = SignUtils.sign(params, AppConstants.appKey)
            params["sign"] = signString

            apiService.register(ApiConstants.baseUrl, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                    onNext = {emitter.onNext(it)},
                    onError = {it.printStackTrace()
                        emitter.onError(it)})
        }
    }

    /**
     * paramSub holds loginT set to "mobile" plus the SMS code, and both are serialized into one
     * JSON string under "params".
     */
    private class LoginRequest(private val mobile: String, private val vcode: String) : FlowableOnSubscribe<LoginData> {
        private val apiService: ApiService = AppApplication().appComponent

        override fun subscribe(emitter: FlowableEmitter<LoginData>) {
            val params = ArrayMap<String, Any>()

            params["mobile"] = mobile

            val paramSub = ArrayMap<String, Any>()
            paramSub["loginT"] = "mobile"
            paramSub["vcode"] = vcode

            params["method"] = "user.login"

            // The sign is computed over mobile and method only; the JSON holding loginT and vcode
            // is added after it.
            val signString = SignUtils.sign(params, AppConstants.appKey)
            val subStr = Gson().toJson(paramSub)
            params["params"] = subStr
            params["sign"] = signString

            apiService.login(ApiConstants.baseUrl, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                    onNext = {emitter.onNext(it)},
                    onError = {it.printStackTrace()
                        emitter.onError(it)})
        }
    }

    /**
     * Sends mobile and method, both signed, with no JSON "params" field.
     */
    private class LogoutRequest(private val mobile: String) : FlowableOnSubscribe<BaseResultData> {
        private val apiService: ApiService = AppApplication().appComponent

        override fun subscribe(emitter: FlowableEmitter<BaseResultData>) {
            val params = ArrayMap<String, Any>()

            params["mobile"] = mobile
            params["method"] = "user.logout"

            val signString = SignUtils.sign(params, AppConstants.appKey)
            params["sign"] = signString

            apiService.logout(ApiConstants.baseUrl, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                    onNext = {emitter.onNext(it)},
                    onError = {it.printStackTrace()
                        emitter.onError(it)})
        }
    }

    // {mobile, params,  method, sign}
    private class UpdateNicknameRequest(private val mobile: String, private val nick: String, private val type: String) : FlowableOnSubscribe<UpdateInfoResult> {
        /**
         * Puts nick at the top level and type inside the JSON "params". The sign covers mobile,
         * nick and method but not type, because "params" is added after signing.
         */
        private val apiService: ApiService = AppApplication().appComponent

        override fun subscribe(emitter: FlowableEmitter<UpdateInfoResult>) {
            val params = ArrayMap<String, Any>()

            params["mobile"] = mobile
            params["nick"] = nick

            val paramSub = ArrayMap<String, Any>()
            paramSub["type"] = type
            params["method"] = "user.update"

            val signString = SignUtils.sign(params, AppConstants.appKey)
            val paramStr = Gson().toJson(paramSub)
            params["params"] = paramStr
            params["sign"] = signString

            apiService.updateUserInfo(ApiConstants.baseUrl, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                    onNext = {emitter.onNext(it)},
                    onError = {it.printStackTrace()
                        emitter.onError(it)})
        }
    }

    /**
     * Mirrors UpdateNicknameRequest with sex in place of nick, using the same method name and the
     * same ApiService call. Both therefore return UpdateInfoResult.
     */
    private class UpdateSexRequest(private val mobile: String, private val sex: String, private val type: String) : FlowableOnSubscribe<UpdateInfoResult> {
        private val apiService: ApiService = AppApplication().appComponent

        override fun subscribe(emitter: FlowableEmitter<UpdateInfoResult>) {
            val params = ArrayMap<String, Any>()

            params["mobile"] = mobile
            params["sex"] = sex

            val paramSub = ArrayMap<String, Any>()
            paramSub["type"] = type
            params["method"] = "user.update"

            val signString = SignUtils.sign(params, AppConstants.appKey)
            val paramStr = Gson().toJson(paramSub)
            params["params"] = paramStr
            params["sign"] = signString

            apiService.updateUserInfo(ApiConstants.baseUrl, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                    onNext = {emitter.onNext(it)},
                    onError = {it.printStackTrace()
                        emitter.onError(it)})
        }
    }


    /**
     * Builds a multipart request in which the image is one part and method and sign are separate
     * text/plain parts.
     */
    private class AvatarUploadRequest(private val imagePath: String) : FlowableOnSubscribe<UploadHeaderResult> {
        private val apiService: ApiService = AppApplication().appComponent

        override fun subscribe(emitter: FlowableEmitter<UploadHeaderResult>) {
            // The File object is used only to take the extension for the upload's file name; the
            // bytes themselves come from ImageCompressor.readBytes.
            val file = File(imagePath)

            val data = ImageCompressor.readBytes(imagePath)
            val reqFile = RequestBody.create(MediaType.parse("image/*"), data)

            // The part is named "uploadedPhoto", and its file name is "photo." followed by the
            // source extension. For example, "/sdcard/a.png" gives "photo.png", and a path with no
            // extension gives "photo.".
            val body = MultipartBody.Part.createFormData("uploadedPhoto", "photo." + file.extension, reqFile)

            // params is used only to compute the sign and is never sent; paramMap carries the same
            // method value and the resulting sign as text parts.
            val params = ArrayMap<String, Any>()
            val method = "user.update.head"
            params["method"] = method

            val signString = SignUtils.sign(params, AppConstants.appKey)
            params["sign"] = signString

            val paramMap = ArrayMap<String, RequestBody>()
            paramMap["method"] = RequestBody.create(MediaType.parse("text/plain"), method)
            paramMap["sign"] = RequestBody.create(MediaType.parse("text/plain"), signString)

            val baseUrl = ApiConstants.baseUrl

            // This is the only request here that passes onComplete on to the emitter, so its
            // subscribers see completion after the result.
            apiService.uploadAvatar(baseUrl, body, paramMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                    onNext = {emitter.onNext(it)},
                    onError = {it.printStackTrace()
                        emitter.onError(it)},
                    onComplete = { emitter.onComplete() })
        }
    }

    /**
     * Sends the identity fields as text parts, plus up to two images. The params map mirrors the
     * text values only so that the sign can be computed.
     */
    private class CertificationUploadRequest(
        private val type: Int,
        private val certType: String,
        private val certName: String,
        private val certNo: String, private val certAddress: String,
        private val certGender: String,
        private val certTime: String,
        private val imageZ: String, private val imageF: String) : FlowableOnSubscribe<UploadBeanResult> {
        private val apiService = AppApplication().appComponent

        override fun subscribe(emitter: FlowableEmitter<UploadBeanResult>) {
            val params = ArrayMap<String, Any>()
            // type goes into the signed map as an Int but is sent as type.toString(), so a type of
            // 2 is sent as the text "2".
            params["type"] = type
            params["method"] = "base.img.common"

            params["certType"] = certType
            params["certName"] = certName
            params["certNo"] = certNo
            params["certAddress"] = certAddress
            params["certGender"] = certGender
            params["certTime"] = certTime

            val paramMap = ArrayMap<String, RequestBody>()
            paramMap["type"] = RequestBody.create(MediaType.parse("text/plain"), type.toString())
            paramMap["method"] = RequestBody.create(MediaType.parse("text/plain"), "base.img.common")
            paramMap["certType"] = RequestBody.create(MediaType.parse("text/plain"), certType)
            paramMap["certName"] = RequestBody.create(MediaType.parse("text/plain"), certName)
            paramMap["certNo"] = RequestBody.create(MediaType.parse("text/plain"), certNo)
            paramMap["certAddress"] = RequestBody.create(MediaType.parse("text/plain"), certAddress)
            paramMap["certGender"] = RequestBody.create(MediaType.parse("text/plain"), certGender)
            paramMap["certTime"] = RequestBody.create(MediaType.parse("text/plain"), certTime)

            // The sign covers type, method and the six cert fields. It is added only to paramMap,
            // and neither image is part of it.
            val signString = SignUtils.sign(params, AppConstants.appKey)
            paramMap["sign"] = RequestBody.create(MediaType.parse("text/plain"), signString)

            var imgZBody: RequestBody? = null
            // A file is read only when its path is non-empty. With an empty path the body stays
            // null and the part is left out.
            if (!TextUtils.isEmpty(imageZ)) {
                val zData = ImageCompressor.readBytes(imageZ)
                imgZBody = RequestBody.create(MediaType.parse("image/*"), zData)
            }

            var imgFBody: RequestBody? = null
            if (!TextUtils.isEmpty(imageF)) {
                val fData = ImageCompressor.readBytes(imageF)
                imgFBody = RequestBody.create(MediaType.parse("image/*"), fData)
            }

            val baseUrl = ApiConstants.baseUrl
            // imgZBody or imgFBody is null when its path was empty, and that null is passed
            // straight to uploadCertificationImages.
            apiService.uploadCertificationImages(baseUrl, paramMap, imgZBody, imgFBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                    onNext = {emitter.onNext(it)},
                    onError = { emitter.onError(it)})
        }
    }
}
