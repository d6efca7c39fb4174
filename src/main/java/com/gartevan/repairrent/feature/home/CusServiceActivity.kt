/*
 * Fetches customer-service details through MePresenter when the screen opens. showSuccess splits
 * the returned value into a phone number, online hours and an online-service id, and keeps them in
 * fields. The two button listeners read those fields when tapped, so until a result arrives they
 * do nothing. Calling first requests the CALL_PHONE permission through RxPermissions.
 */
package com.gartevan.repairrent.feature.home

import android.os.Bundle
import com.gartevan.injection.ActivityComponentImpl
import com.gartevan.repairrent.R
import com.gartevan.repairrent.bean.OnlineServiceBean
import com.gartevan.repairrent.di.injection.PresenterFactory
import com.gartevan.repairrent.feature.BaseActivity
import com.gartevan.repairrent.feature.me.presenter.MePresenter
import com.gartevan.repairrent.ui.ToastUtils
import com.gartevan.repairrent.util.AppManager
import com.gartevan.repairrent.util.Navigator
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_cusservice.*

class CusServiceActivity : BaseActivity() {
    private var phoneNumber: String? = null
    private var onlineServiceId: String? = null
    @Inject internal lateinit var presenter: MePresenter
    private val manualServiceLabel = "人工客服"
    override
    fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cusservice)
        setupBackNavigation()
        AppManager.get().add(this)
        injectDependencies()
        presenter.loadOnlineService()
        bindListeners()
    }

    private fun bindListeners() {
        btn_online_service.setOnClickListener {
            // Guards taps that come before showSuccess has set the id, or after it was set to an
            // empty string.
            if (onlineServiceId != null && onlineServiceId != ""){
                Navigator.openWebView(this@CusServiceActivity, onlineServiceId!!, manualServiceLabel)
            }
        }
        btn_service_phone.setOnClickListener {
            // The request emits true only when the permission is granted, so dialing happens only
            // after a grant; a denial shows a toast instead.
            com.tbruyelle.rxpermissions2.RxPermissions(this).request(android.Manifest.permission.CALL_PHONE).subscribe(io.reactivex.functions.Consumer<Boolean> { granted ->
                if (granted){
                    if (phoneNumber==null||phoneNumber==""){
                        // This leaves only the lambda, so an unset or empty number is silently
                        // ignored.
                        return@Consumer
                    } else{
                        Navigator.dialPhone(phoneNumber!!,this)
                    }
                }else{
                    ToastUtils.showToast(this, "您拒绝了电话权限，无法拨打")
                }
            })
        }
    }

    private fun injectDependencies() {
        ActivityComponentImpl.builder()
                .initialize(PresenterFactory(this))
                .build()
                .inject(this)
    }

    override fun showSuccess(successObj: Any) {
        super.showSuccess(successObj)
        if (successObj is OnlineServiceBean) {
            // value holds phone number, online hours and online service id, comma separated
            val split = successObj.result.value.split(",")
            // Example: the value "x,y,z" gives phone "x", label "在线客服:y" and id "z". A value with
            // fewer than three parts throws IndexOutOfBoundsException here.
            phoneNumber = split[0]
            tv_online_time.text = "在线客服:" + split[1]
            onlineServiceId = split[2]
        }

    }

}
