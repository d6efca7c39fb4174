/*
 * Callbacks through which a presenter drives loading, toasts, errors and results.
 */
package com.gartevan.repairrent.feature

interface MvpView {
    fun showLoading()
    fun showToast(msg: String)
    fun showError(e: Throwable)
    fun hideLoading()
    fun showSuccess(successObj: Any);
}
