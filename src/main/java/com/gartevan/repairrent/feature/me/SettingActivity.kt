/*
 * Builds the settings screen: it shows the current cache size, dials the number shown in the phone
 * row once call permission is granted, and clears the cache behind a progress dialog. showLoading
 * creates progressDialog and hideLoading dismisses it, so the two must run in that order. The
 * about-us, version and logout rows each get their own listener object.
 */
package com.gartevan.repairrent.feature.me

import android.Manifest
import android.app.ProgressDialog
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import com.gartevan.repairrent.R
import com.gartevan.repairrent.feature.BaseActivity
import com.gartevan.repairrent.ui.ToastUtils
import com.gartevan.repairrent.util.AppManager
import com.gartevan.repairrent.util.CacheUtils
import com.gartevan.repairrent.util.Navigator

/**
 * Settings screen; it registers itself with AppManager as soon as its layout is
 * set.
 */
class SettingActivity : BaseActivity() {

    /**
     * Stays null until showLoading runs; hideLoading dereferences it with !!, so calling
     * hideLoading first throws.
     */
    private var progressDialog: ProgressDialog? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        setupBackNavigation()
        AppManager.get().add(this)
        setupViews()

    }

    /**
     * 设置各种控件
     */
    private fun setupViews() {
        // CacheUtils returns the size as a display string, which is put straight into the label.
        val totalCache = CacheUtils.getTotalCacheSize(this)
        val TvCacheSize = findViewById<TextView>(R.id.Tv_cachesize)
        TvCacheSize.text = totalCache

        val num = findViewById<TextView>(R.id.Tv_set_phone)
        num.setOnClickListener {
            // RxPermissions emits a single Boolean for the request: true when granted, false when
            // refused.
            com.tbruyelle.rxpermissions2.RxPermissions(this)
                    .request(Manifest.permission.CALL_PHONE)
                    .subscribe {
                        if (it!!) {
                            val num = findViewById<TextView>(R.id.Tv_set_phone)
                            // The number dialed is whatever text the row currently shows, read at
                            // the moment permission is granted.
                            val phone = num.text.toString()
                            Navigator.dialPhone(phone, this@SettingActivity)
                        } else {
                            ToastUtils.show(this@SettingActivity, "你拒绝了电话权限")
                        }
                    }

        }

        val Relay_clearCache = findViewById<RelativeLayout>(R.id.Relay_clearCache)
        Relay_clearCache.setOnClickListener {
            showLoading()
            // Clearing runs synchronously on the main thread between showing and dismissing the
            // dialog.
            CacheUtils.clearAllCache(this)
            val totalCache1 = CacheUtils.getTotalCacheSize(this)
            // The dialog is dismissed and the label refreshed only when the recomputed size string
            // equals "0K" exactly; for any other string both stay as they were.
            if (totalCache1 == "0K") {
                hideLoading()
                val TvCacheSize1 = findViewById<TextView>(R.id.Tv_cachesize)
                TvCacheSize1.text = CacheUtils.getTotalCacheSize(this)
            }

        }

        val Relay_aboutUs = findViewById<RelativeLayout>(R.id.Relay_aboutUs)
        Relay_aboutUs.setOnClickListener(AboutUsClickListener())

        val Relay_current_veron = findViewById<RelativeLayout>(R.id.Relay_current_veron)
        Relay_current_veron.setOnClickListener(VersionClickListener())
        val Btn_loginout = findViewById<Button>(R.id.Btn_loginout)
        Btn_loginout.setOnClickListener(LogoutClickListener())
    }

    override fun showLoading() {
        super.showLoading()
        // ProgressDialog.show both creates and displays the dialog, and its result replaces any
        // earlier reference.
        progressDialog = ProgressDialog.show(this, "提示", "正在清除缓存中...")
        progressDialog!!.show()

    }

    override fun hideLoading() {
        super.hideLoading()
        progressDialog!!.dismiss()
    }

    private inner class LogoutClickListener : View.OnClickListener {
        override fun onClick(v: View) {}
    }

    private inner class AboutUsClickListener : View.OnClickListener {
        override fun onClick(v: View) {}
    }


    private inner class VersionClickListener : View.OnClickListener {
        override fun onClick(v: View) {}
    }
}
