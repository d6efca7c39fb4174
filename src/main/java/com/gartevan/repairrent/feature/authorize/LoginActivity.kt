/*
 * First step of login: it fetches a session cookie, then loads a picture code sent with that
 * cookie, and once a valid phone and a typed picture code are present it asks the presenter to
 * send an SMS code. Presenter results come back through showSuccess by type. CookieBean reads the
 * stored cookie and requests the picture, ImageCodedata loads the picture with Glide, and
 * BaseResultData opens the code-entry screen and finishes this one. Tapping the picture requests a
 * new one.
 */
package com.gartevan.repairrent.feature.authorize

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.gartevan.injection.ActivityComponentImpl
import com.gartevan.repairrent.R
import com.gartevan.repairrent.api.ApiConstants
import com.gartevan.repairrent.bean.BaseResultData
import com.gartevan.repairrent.bean.CookieBean
import com.gartevan.repairrent.bean.ImageCodedata
import com.gartevan.repairrent.di.injection.PresenterFactory
import com.gartevan.repairrent.feature.BaseActivity
import com.gartevan.repairrent.feature.me.presenter.MePresenter
import com.gartevan.repairrent.ui.ToastUtils
import com.gartevan.repairrent.util.AppManager
import com.gartevan.repairrent.util.Navigator
import com.gartevan.repairrent.util.UserSession
import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : BaseActivity(), TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        Log.e("==", "afterTextChangged")
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // Together with onTextChanged this leaves the button clickable after each edit;
        // setOnClickListener in onCreate already makes it clickable before any typing.
        btn_login_next.isClickable = false
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        btn_login_next.isClickable = true
        btn_login_next.setBackgroundResource(R.drawable.drawable_choos_spec)
    }

    lateinit var presenter: MePresenter
    private var prefs: SharedPreferences? = null

    private val cookiePrefsName = "Cookies_Prefs"
    private var cookieName: String? = null
    private var cookieValue: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs before anything uses presenter, since the lateinit field would throw if
        // it were read first.
        injectDependencies()
        setContentView(R.layout.activity_login)
        AppManager.get().add(this)
        // The picture code is requested only after the cookie result arrives, so the picture
        // request can carry the cookie.
        presenter.fetchCookie()

        iv_back.setOnClickListener {
            finish()
        }
        login_imagecode.setOnClickListener {
            presenter.loadImageCode()
        }
        et_login_phone.addTextChangedListener(this)
        btn_login_next.setOnClickListener {
            // The checks run in order and stop at the first failure: empty phone, a phone rejected
            // by UserSession.isValidPhone, then an empty picture code.
            val length = et_login_phone.getText().length
            if (length == 0) {
                ToastUtils.show(this, R.string.label_input_phone_number)
                return@setOnClickListener
            }
            if (!UserSession.isValidPhone(et_login_phone.getText().toString())) {
                ToastUtils.show(this, R.string.toast_input_correct_phone)
                return@setOnClickListener
            }
            if (login_ed_imagecode.getText().length == 0) {
                ToastUtils.show(this, "")
                return@setOnClickListener
            }
            presenter.sendSmsCode(et_login_phone.getText().toString(), login_ed_imagecode.getText().toString())
        }

    }

    override fun showSuccess(successObj: Any) {
        super.showSuccess(successObj)
        when (successObj) {
            is BaseResultData -> {
                val result = successObj.result
                // Passes the typed phone and the result as text; this screen is finished, so going
                // back does not return to it.
                Navigator.openInputCode(this, et_login_phone.text.toString(), result.toString())
                finish()
            }
            is ImageCodedata -> {
                // The picture goes over the same scheme as the API, so the session cookie is not sent in clear
                // text when the API is on https.
                val url = ApiConstants.baseUrl.substringBefore("//") + "//" + successObj.result.imgUrl + "?" + "timestamp=" + System.currentTimeMillis();
                // The cookie fields are set only in the CookieBean branch, so before that they are
                // null and the header reads "null=null". The timestamp makes each URL differ, so
                // Glide, which caches by URL, fetches a new picture.
                val glideUrl = GlideUrl(url, LazyHeaders.Builder().addHeader("Cookie", cookieName + "=" + cookieValue).build())
                Glide.with(this).load(glideUrl).placeholder(R.mipmap.ic_refresh).into(login_imagecode)
            }
            is CookieBean -> {
                prefs = getSharedPreferences(cookiePrefsName, Context.MODE_PRIVATE);
                // The defaults apply when the prefs hold no entry; the name falls back to
                // "ticket".
                cookieName = prefs!!.getString("name", "ticket");
                cookieValue = prefs!!.getString("value", "");
                presenter.loadImageCode()
            }
        }
    }

    override fun showError(e: Throwable) {
        super.showError(e)
        Log.e("", "" + e.message)
    }

    private fun injectDependencies() {
        ActivityComponentImpl.builder()
                .initialize(PresenterFactory(this))
                .build()
                .inject(this)
    }

}
