/*
 * Forwards order requests from a view to OrderApi and reports the results back through the
 * MvpView. Every method except loadSesameScore shows the loading indicator, subscribes to the
 * repository call, and hides the indicator again on either a response or an error. A response
 * whose success flag is set goes whole to showSuccess; otherwise its msg is shown as a toast.
 * Because every kind of response reaches the same showSuccess, the view gets no other sign of
 * which request answered.
 */
package com.gartevan.repairrent.feature.me.order.presenter

import com.gartevan.repairrent.feature.MvpView
import com.gartevan.repairrent.feature.me.order.model.OrderApi
import io.reactivex.rxkotlin.subscribeBy

class OrderPresenter(val view: MvpView) {
    /**
     * Created per presenter; every call here goes through this one OrderApi instance.
     */
    private val repository = OrderApi()

    /**
     * Loads one page of orders; currentPage and querystatus are passed to listOrders as strings,
     * unchanged.
     */
    fun loadOrderList(currentPage: String,querystatus: String) {
        view.showLoading()
        repository.listOrders(currentPage,querystatus)
                .subscribeBy(onNext = {
                    view.hideLoading()
                    if (it.success) {
                        // The whole response, not just its payload, is passed on.
                        view.showSuccess(it)
                    } else {
                        // A failed response still reaches onNext, so the server's message is shown
                        // and showError is not called.
                        view.showToast(it.msg)
                    }
                }, onError = {
                    view.hideLoading()
                    view.showError(it)
                })
    }

    /**
     * Fetches a single order by its id.
     */
    fun loadOrderDetail(orderId: String) {
        view.showLoading()
        repository.getOrderDetail(orderId)
                .subscribeBy(onNext = {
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

    /**
     * Calls aliPay with the given repaymentId.
     */
    fun loadAliOrder(repaymentId: String) {
        view.showLoading()
        repository.aliPay(repaymentId)
                .subscribeBy(onNext = {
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

    /**
     * Queries the bill of an order by id.
     */
    fun loadBill(orderId: String) {
        view.showLoading()
        repository.queryBill(orderId)
                .subscribeBy(onNext = {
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

    /**
     * Fetches the logistics info of an order by id.
     */
    fun loadLogistics(orderId: String) {
        view.showLoading()
        repository.getLogisticInfo(orderId)
                .subscribeBy(onNext = {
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

    /**
     * Cancels by order number, while confirmReceipt below takes an order id.
     */
    fun cancelOrder(orderNo: String) {
        view.showLoading()
        repository.cancelOrder(orderNo)
                .subscribeBy(onNext = {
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

    fun confirmReceipt(orderId: String) {
        view.showLoading()
        repository.confirmReceipt(orderId)
                .subscribeBy(onNext = {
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


    /**
     * Calls getRepayInfo with repaymentId and reports the result like the other methods.
     */
    fun repayOrder(repaymentId: String) {
        view.showLoading()
        repository.getRepayInfo(repaymentId)
                .subscribeBy(onNext = {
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

    /**
     * Sends the return shipment details; all four values go to returnExpress in this order.
     */
    fun submitReturn(orderNo: String,returnAddress: String,expressCompany: String, expressNo: String) {
        view.showLoading()
        repository.returnExpress(orderNo,returnAddress,expressCompany,expressNo)
                .subscribeBy(onNext = {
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

    /**
     * Looks up a configuration entry by key.
     */
    fun loadConfiguration(key: String) {
        view.showLoading()
        repository.getConfiguration(key)
                .subscribeBy(onNext = {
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

    /**
     * Unlike the other methods, this one shows and hides no loading indicator, and it calls
     * getCommonContractUrl; success and failure are otherwise reported the same way.
     */
    fun loadSesameScore() {
        repository.getCommonContractUrl()
                .subscribeBy(onNext = {
                    if (it.success) {
                        view.showSuccess(it)
                    } else {
                        view.showToast(it.msg)
                    }
                }, onError = {
                    view.showError(it)
                })
    }


}
