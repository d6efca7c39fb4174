/*
 * Gives fragments a shared implementation of the MvpView callbacks: one reused loading dialog that
 * is shown and dismissed on request, toasts through ToastUtils, and a network check. The error and
 * success callbacks do nothing, so subclasses override them.
 */
package com.gartevan.repairrent.feature

import android.app.Fragment
import android.net.ConnectivityManager
import com.gartevan.repairrent.ui.ToastUtils
import com.gartevan.repairrent.util.NetworkUtils
import com.gartevan.repairrent.view.LoadingDialog

open class MvpFragment : Fragment(), MvpView {

    private var loadingDialog: LoadingDialog? = null

    override fun showLoading() {
        // One dialog is kept and shown again, so a second call before hideLoading leaves none behind.
        loadingDialog = loadingDialog ?: LoadingDialog(activity)
        loadingDialog?.show()
    }

    override fun hideLoading() {
        loadingDialog?.dismiss()
    }

    override fun showToast(msg: String) {
        ToastUtils.show(activity, msg)
    }

    override fun showError(e: Throwable) {

    }

    override fun showSuccess(successObj: Any) {
    }

    fun isNetworkAvailable(): Boolean {
        // Only the Wi-Fi and mobile types count as available; TYPE_OTHER and any other value give
        // false.
        val netType = NetworkUtils.getNetworkType(activity)
        if (netType == ConnectivityManager.TYPE_WIFI) {
            return true
        } else if (netType == ConnectivityManager.TYPE_MOBILE) {
            return true
        } else if (netType == NetworkUtils.TYPE_OTHER) {
            return false
        }
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
