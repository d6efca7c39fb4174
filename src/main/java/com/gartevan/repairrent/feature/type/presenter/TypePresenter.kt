/*
 * Presenter that asks TypeRepository for parent categories, child categories or commodity pages
 * and reports each result to the MvpView. Every load shows a loading indicator and hides it again
 * on a response or an error. A response with success true goes to showSuccess, otherwise its msg
 * becomes a toast, and errors go to showError.
 */
package com.gartevan.repairrent.feature.type.presenter

import com.gartevan.repairrent.feature.MvpView
import com.gartevan.repairrent.feature.type.remote.TypeRepository

import io.reactivex.rxkotlin.subscribeBy

class TypePresenter(val view: MvpView) {
    private val repository = TypeRepository()

    fun loadParentTypes() {
        view.showLoading()
        // Subscribing here is what sends the request; the callbacks run on the Android main thread
        // because the repository observes there.
        repository.fetchParentTypes().subscribeBy(onNext = {
            view.hideLoading()
            if (it.success) {
                view.showSuccess(it)
            } else {
                view.showToast(it.msg)
            }
        }, onError = {
            view.hideLoading()
            view.showError(it)
        })
    }

    fun loadChildTypes(cid: String, channel: String, pageNo: Int, pageSize: Int) {
        view.showLoading()
        repository.fetchChildTypes(cid, channel, pageNo, pageSize).subscribeBy(onNext = {
            view.hideLoading()
            if (it.success) {
                view.showSuccess(it)
            } else {
                view.showToast(it.msg)
            }
        }, onError = {
            view.hideLoading()
            view.showError(it)
        })
    }

    fun loadCommodities(cid: String, pageNo: Int, pageSize: Int) {
        view.showLoading()
        // The repository takes pageSize before pageNo, so the arguments are swapped to match its
        // signature.
        repository.fetchCommodities(cid, pageSize, pageNo).subscribeBy(onNext = {
            view.hideLoading()
            if (it.success) {
                view.showSuccess(it)
            } else {
                view.showToast(it.msg)
            }
        }, onError = {
            view.hideLoading()
            view.showError(it)
        })
    }
}
