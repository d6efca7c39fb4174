/*
 * Registration screen: the verify-code control checks the phone field and either shows a toast or
 * starts its countdown, and the register button sends the phone, code and password to the injected
 * presenter. A checkbox toggles whether the password is shown, and a BaseResultData success shows
 * its message and closes the screen.
 */
package com.gartevan.repairrent.feature.authorize

import android.os.Bundle
import android.text.InputType
import com.gartevan.injection.ActivityComponentImpl
import com.gartevan.repairrent.R
import com.gartevan.repairrent.bean.BaseResultData
import com.gartevan.repairrent.di.injection.PresenterFactory
import com.gartevan.repairrent.feature.BaseActivity
import com.gartevan.repairrent.feature.me.presenter.MePresenter
import com.gartevan.repairrent.ui.ToastUtils
import kotlinx.android.synthetic.main.activity_register.*

class RegisterActivity : BaseActivity() {
    lateinit var presenter: MePresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection comes first so presenter is set before any click listener can use it.
        injectDependencies()
        setContentView(R.layout.activity_register)
        UIVerifyCode.bindInputField(UIEditPhone) { ok: Boolean ->
            if (!ok) {
                ToastUtils.show(this@RegisterActivity, R.string.toast_input_correct_phone)
            } else {
                UIVerifyCode.startCountDown()
            }
        }

        UIBtnRegister.setOnClickListener {
            val phone = UIEditPhone.text.toString()
            val code = UIEditCode.text.toString()
            val pw = UIEditPassword.text.toString()
            // The fields are sent as typed, with no check here.
            presenter.register(phone, code, pw)
        }
        UICheckPw.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                UIEditPassword.inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD or InputType.TYPE_TEXT_VARIATION_PASSWORD
            } else {
                UIEditPassword.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            }
            // Keeps the cursor at the end of the password after its input type changes.
            UIEditPassword.setSelection(UIEditPassword.length())
        }

    }

    override fun showSuccess(successObj: Any) {
        super.showSuccess(successObj)
        when (successObj) {
            is BaseResultData -> {
                ToastUtils.show(this, successObj.msg)
                finish()
            }

        }
    }

    private fun injectDependencies() {
        ActivityComponentImpl.builder()
                .initialize(PresenterFactory(this))
                .build()
                .inject(this)
    }

}
