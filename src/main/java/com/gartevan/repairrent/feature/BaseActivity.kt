/*
 * Supplies shared behaviour to the app's activities: each instance registers itself with
 * AppManager on create and removes itself on destroy, installs a process-wide crash handler, and
 * implements the MvpView callbacks with one reusable loading dialog and toasts. Subclasses call
 * setupBackNavigation after setContentView and can call isNetworkAvailable before network work.
 */
package com.gartevan.repairrent.feature

import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Process
import android.support.v7.app.AppCompatActivity
import android.widget.LinearLayout
import com.gartevan.repairrent.R
import com.gartevan.repairrent.ui.ToastUtils
import com.gartevan.repairrent.util.AppManager
import com.gartevan.repairrent.util.NetworkUtils
import com.gartevan.repairrent.view.LoadingDialog

open class BaseActivity : AppCompatActivity(), MvpView {

    private var networkStatus: Int? = null

    private var loadingDialog: LoadingDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppManager.get().add(this)

        //注册定义异常类,捕捉全局异常信息
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler())
    }

    override fun onDestroy() {
        super.onDestroy()
        AppManager.get().remove(this)
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Must run after setContentView with a layout that contains UILinearLeft; otherwise
     * findViewById yields null and the cast throws.
     */
    fun setupBackNavigation() {
        (findViewById(R.id.UILinearLeft) as LinearLayout).setOnClickListener { v -> super.onBackPressed() }
    }

    override fun showLoading() {
        // One dialog is kept and shown again, so a second call before hideLoading leaves none behind.
        loadingDialog = loadingDialog ?: LoadingDialog(this)
        loadingDialog?.show()
    }

    override fun hideLoading() {
        // Dismissing only hides the kept dialog, so the next showLoading shows the same instance
        // again.
        loadingDialog?.dismiss()

    }

    override fun showError(e: Throwable) {

    }

    override fun showSuccess(successObj: Any) {

    }

    override fun showToast(msg: String) {
        ToastUtils.show(this, msg)
    }

    /**
     * Returns true only when NetworkUtils.getNetworkType reports WIFI or MOBILE; TYPE_OTHER and
     * any other value give false. The raw type is also stored in networkStatus.
     */
    fun isNetworkAvailable():Boolean{
        networkStatus = NetworkUtils.getNetworkType(this)
        if (networkStatus == ConnectivityManager.TYPE_WIFI){
            return true
        }else if(networkStatus == ConnectivityManager.TYPE_MOBILE){
            return true
        }else if(networkStatus == NetworkUtils.TYPE_OTHER){
            return false
        }else{
            return false
        }

    }

    /**
     * Installed from every onCreate, so the process-wide default handler is the one from the most
     * recently created activity, and that activity launches the restart.
     */
    private inner class CrashHandler : Thread.UncaughtExceptionHandler {

        override fun uncaughtException(thread: Thread, ex: Throwable) {
            ex.printStackTrace()

            //重新运行slash页面
            val intent = Intent(this@BaseActivity.application,
                    SalashActivity::class.java)
            // The splash intent is sent before the process is killed so that the app comes back at
            // SalashActivity.
            startActivity(intent)
            //然后关闭，结束整个进程
            Process.killProcess(Process.myPid())
            System.exit(1)
        }
    }
}
