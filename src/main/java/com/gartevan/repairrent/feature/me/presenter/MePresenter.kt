/*
 * Connects account actions on a screen to AccountRepository and turns each reply into a call on
 * the view. Every public method follows one pattern: ask the view to show loading, call one
 * repository method, and subscribe to what it returns. A reply whose success flag is true goes to
 * showSuccess whole, a reply with success false shows its msg as a toast, and a stream error goes
 * to showError. The loading indicator is hidden first in both the value and the error path, so it
 * clears whichever way a call ends.
 */
package com.gartevan.repairrent.feature.me.presenter

import com.gartevan.repairrent.bean.BaseResultData
import com.gartevan.repairrent.bean.CookieBean
import com.gartevan.repairrent.bean.ImageCodedata
import com.gartevan.repairrent.bean.LoginData
import com.gartevan.repairrent.bean.OnlineServiceBean
import com.gartevan.repairrent.bean.UpdateInfoResult
import com.gartevan.repairrent.bean.UploadBeanResult
import com.gartevan.repairrent.bean.UploadHeaderResult
import com.gartevan.repairrent.feature.MvpView
import com.gartevan.repairrent.feature.me.model.AccountRepository
import io.reactivex.rxkotlin.subscribeBy

/**
 * The view gets every kind of result through the same showSuccess, so it must tell the replies
 * apart itself.
 */
class MePresenter(val baseView: MvpView) {
    /**
     * Each presenter builds its own repository, and every method below goes through this one
     * instance.
     */
    private val model = AccountRepository()

    /**
     * Sends the phone number together with the typed image code, so loadImageCode is normally run
     * first to get a code for the user to read.
     */
    fun sendSmsCode(phoneNumber: String,imagecode:String) {
        baseView.showLoading()
        // If this stream completes without emitting a value, neither callback runs and nothing
        // here hides the loading indicator.
        model.requestSmsCode(phoneNumber,imagecode)
                .subscribeBy(onNext = {
                    baseView.hideLoading()
                    if (it.success)
                        baseView.showSuccess(it)
                    else
                        baseView.showToast(it.msg)
                }, onError = {
                    baseView.hideLoading()
                    baseView.showError(it)
                })
    }

    /**
     * Passes the mobile, the SMS code and the password to the repository unchanged; this presenter
     * does no checks on them.
     */
    fun register(mobile: String, vcode: String, password: String) {
        baseView.showLoading()
        model.register(mobile, vcode, password)
                .subscribeBy(onNext = {
                    baseView.hideLoading()
                    if (it.success)
                        baseView.showSuccess(it)
                    else
                        baseView.showToast(it.msg)
                }, onError = {
                    baseView.hideLoading()
                    baseView.showError(it)
                })
    }

    /**
     * Logs in with the SMS code instead of a password, by way of model.login.
     */
    fun loginBySms(mobile: String, vcode: String) {
        baseView.showLoading()
        model.login(mobile, vcode)
                .subscribeBy(onNext = {
                    baseView.hideLoading()
                    if (it.success)
                        baseView.showSuccess(it)
                    else
                        baseView.showToast(it.msg)
                }, onError = {
                    baseView.hideLoading()
                    baseView.showError(it)
                })
    }

    /**
     * The image-code reply is passed to showSuccess as it is, and the view decides how to display
     * it.
     */
    fun loadImageCode() {
        baseView.showLoading()
        model.fetchImageCode()
                .subscribeBy(onNext = {
                    baseView.hideLoading()
                    if (it.success)
                        baseView.showSuccess(it)
                    else
                        baseView.showToast(it.msg)
                }, onError = {
                    baseView.hideLoading()
                    baseView.showError(it)
                })
    }

    /**
     * Shows the same loading, toast and error handling as the other calls, even though it only
     * fetches a cookie.
     */
    fun fetchCookie() {
        baseView.showLoading()
        model.fetchCookie()
                .subscribeBy(onNext = {
                    baseView.hideLoading()
                    if (it.success)
                        baseView.showSuccess(it)
                    else
                        baseView.showToast(it.msg)
                }, onError = {
                    baseView.hideLoading()
                    baseView.showError(it)
                })
    }

    /**
     * Logs out through model.logout with the number. The reply is handled like the other
     * calls.
     */
    fun logout(mobile: String) {
        // Showing loading before subscribing means the indicator is already up if the reply comes
        // back at once.
        baseView.showLoading()
        model.logout(mobile)
                .subscribeBy(onNext = {
                    baseView.hideLoading()
                    if (it.success)
                        baseView.showSuccess(it)
                    else
                        baseView.showToast(it.msg)
                }, onError = {
                    baseView.hideLoading()
                    baseView.showError(it)
                })
    }

    /**
     * The type argument is passed to the repository unchanged; this presenter does not read it.
     */
    fun updateNickname(mobile: String, nick: String,type:String) {
        baseView.showLoading()
        model.updateNickname(mobile, nick,type)
                .subscribeBy(onNext = {
                    baseView.hideLoading()
                    if (it.success)
                        baseView.showSuccess(it)
                    else
                        baseView.showToast(it.msg)
                }, onError = {
                    baseView.hideLoading()
                    baseView.showError(it)
                })
    }

    /**
     * Works like updateNickname, but sends the sex value instead of a nickname.
     */
    fun updateSex(mobile: String, sex: String,type:String) {
        baseView.showLoading()
        model.updateSex(mobile, sex,type)
                .subscribeBy(onNext = {
                    baseView.hideLoading()
                    if (it.success)
                        baseView.showSuccess(it)
                    else
                        baseView.showToast(it.msg)
                }, onError = {
                    baseView.hideLoading()
                    baseView.showError(it)
                })
    }

    /**
     * Takes a local image path and leaves the upload itself to model.uploadAvatar.
     */
    fun uploadHeader(imagepath: String) {
        baseView.showLoading()
        model.uploadAvatar(imagepath)
                .subscribeBy(onNext = {
                    baseView.hideLoading()
                    if (it.success)
                        baseView.showSuccess(it)
                    else
                        baseView.showToast(it.msg)
                }, onError = {
                    baseView.hideLoading()
                    baseView.showError(it)
                }, onComplete = {

                })
    }

    /**
     * All nine certification fields, including the two images and the numeric certCode, are
     * forwarded in the same order to model.uploadCertification.
     */
    fun submitCertification(certType: String, imageZ: String, imageF: String,certCode:Int,certName:String,certNo:String,certAddress:String,certGender:String,certTime:String) {
        baseView.showLoading()
        model.uploadCertification(certType, imageZ, imageF,certCode,certName,certNo,certAddress,certGender,certTime)
                .subscribeBy(onNext = {
                    baseView.hideLoading()
                    if (it.success)
                        baseView.showSuccess(it)
                    else
                        baseView.showToast(it.msg)
                }, onError = {
                    baseView.hideLoading()
                    baseView.showError(it)
                })
    }

    /**
     * Fetches the online service data through the same success, toast and error path as the other
     * calls.
     */
    fun loadOnlineService(){
        baseView.showLoading()
        model.fetchOnlineService()
            .subscribeBy(onNext = {
                baseView.hideLoading()
                if (it.success)
                    baseView.showSuccess(it)
                else
                    baseView.showToast(it.msg)
            }, onError = {
                baseView.hideLoading()
                baseView.showError(it)
            })
    }
}
