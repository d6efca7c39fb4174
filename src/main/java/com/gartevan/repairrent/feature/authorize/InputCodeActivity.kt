/*
 * Second step of SMS login: it reads the phone number and a result string from the intent, shows
 * the number's last four digits, and keeps the keyboard up for the code input. When the code input
 * reports completion, the injected MePresenter logs in with the phone and the code. A LoginData
 * success stores the user, broadcasts a "success" event and closes the screen, while any toast
 * sets the input enabled again.
 */
package com.gartevan.repairrent.feature.authorize

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.WindowManager
import com.gartevan.injection.ActivityComponentImpl
import com.gartevan.repairrent.R
import com.gartevan.repairrent.bean.LoginData
import com.gartevan.repairrent.cache.UserCache
import com.gartevan.repairrent.di.injection.PresenterFactory
import com.gartevan.repairrent.feature.BaseActivity
import com.gartevan.repairrent.feature.me.presenter.MePresenter
import com.gartevan.repairrent.ui.ToastUtils
import com.gartevan.repairrent.util.AppManager
import com.gartevan.repairrent.util.MessageEvent
import com.gartevan.repairrent.util.UserSession
import com.gartevan.repairrent.view.VerficationCodeInput
import kotlinx.android.synthetic.main.activity_input_msg_code.*
import org.greenrobot.eventbus.EventBus

class InputCodeActivity : BaseActivity(), VerficationCodeInput.CodeCompleteListener {

    override fun onCodeComplete(s: String?) {
        // Throws if the completed code is null; presenter is injected in onCreate before this
        // listener is registered.
        presenter.loginBySms(phone, s!!)
    }

    lateinit var phone: String
    lateinit var loginResult: String
    @SuppressLint("") override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_input_msg_code)
        AppManager.get().add(this)
        phone = intent.getStringExtra("phone")
        loginResult = intent.getStringExtra("result")
        val length = phone.length
        // The phone must have at least four characters, or substring throws; for "0123456789"
        // (length 10) this takes indices 6 to 10, giving "6789".
        val lastFourDigits = phone.substring(length - 4, phone.length)
        tv_code_tips.text = "" + lastFourDigits + "的手机发送验证码"
        injectDependencies()
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        verfication_input.setOnCompleteListener(this)
        iv_back.setOnClickListener {
            finish()
        }
    }

    lateinit var presenter: MePresenter

    override fun showSuccess(successObj: Any) {
        super.showSuccess(successObj)
        when (successObj) {
            is LoginData -> {
                val user = successObj.result?.user
                UserSession.save(user)
                UserCache.save(user)
                // Both stores are written before the "success" MessageEvent goes out on the
                // default EventBus; the user may be null, since result is read with a safe call.
                EventBus.getDefault().post(MessageEvent("success"))
                ToastUtils.show(this, successObj.msg)
                finish()
            }

        }
    }

    override fun showToast(msg: String) {
        super.showToast(msg)
        ToastUtils.show(this, msg)
        verfication_input.isEnabled = true
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    private fun injectDependencies() {
        ActivityComponentImpl.builder()
                .initialize(PresenterFactory(this))
                .build()
                .inject(this)
    }

}
