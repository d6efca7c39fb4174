/*
 * Lets the user change their nickname. The field is prefilled from UserCache, and the header's
 * right action sends the trimmed text together with the session user's mobile to
 * MePresenter.updateNickname. On an UpdateInfoResult, showSuccess toasts the server message,
 * stores the returned nick, posts a "success" MessageEvent on the default EventBus and closes the
 * screen. Other messages are shown through showToast.
 */
package com.gartevan.repairrent.feature.me

import android.os.Bundle
import com.gartevan.injection.ActivityComponentImpl
import com.gartevan.repairrent.R
import com.gartevan.repairrent.bean.UpdateInfoResult
import com.gartevan.repairrent.cache.UserCache
import com.gartevan.repairrent.feature.BaseActivity
import com.gartevan.repairrent.feature.me.presenter.MePresenter
import com.gartevan.repairrent.di.injection.PresenterFactory
import com.gartevan.repairrent.ui.ToastUtils
import com.gartevan.repairrent.util.AppManager
import com.gartevan.repairrent.util.MessageEvent
import com.gartevan.repairrent.util.UserSession
import com.gartevan.repairrent.view.Header
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_nickname.*
import org.greenrobot.eventbus.EventBus

class NickNameActivity : BaseActivity() {

    @Inject
    lateinit var presenter: MePresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_nickname)
        setupBackNavigation()
        // Runs before any header tap can reach the lateinit presenter.
        injectDependencies()
        showCurrentNick()
        AppManager.get().add(this)

        findViewById<Header>(R.id.Uiheader).onRightListener = {
            if (et_nick.text.isEmpty()) {
                ToastUtils.show(this, "请输入您的昵称")
            } else {
                // UserSession.user and its mobile must both be non-null here or the !! throws; "1"
                // is passed unchanged as the third argument.
                presenter.updateNickname(UserSession.user!!.mobile!!,
                        et_nick.text.trim().toString(), "1")
            }
        }

    }

    private fun showCurrentNick() {
        val nick = UserCache.getUser().nick
        if (nick != null) {
            et_nick.setText(nick)
        }
    }

    override fun showSuccess(successObj: Any) {
        super.showSuccess(successObj)
        if (successObj is UpdateInfoResult) {
            ToastUtils.show(this, successObj.msg)
            // Caches the nick the server returned, not the typed text.
            UserCache.saveNick(successObj.result.nick)
            // Posted before finish so listeners can refresh while this screen closes.
            EventBus.getDefault().post(MessageEvent("success"))
            finish()
        }

    }

    override fun showToast(msg: String) {
        super.showToast(msg)
        ToastUtils.show(this, msg)
    }

    fun injectDependencies() {
        ActivityComponentImpl.builder()
                .initialize(PresenterFactory(this))
                .build()
                .inject(this)

    }


}
