/*
 * Lets the user pick a sex and saves it through MePresenter. The current value is first loaded
 * from UserCache. Tapping a row marks it and stores the choice in sex. The header's right action
 * then sends that value together with the session user's mobile. When the presenter reports an
 * UpdateInfoResult, showSuccess caches the new value, posts a MessageEvent and closes the screen.
 */
package com.gartevan.repairrent.feature.me

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.gartevan.injection.ActivityComponentImpl
import com.gartevan.repairrent.R
import com.gartevan.repairrent.bean.UpdateInfoResult
import com.gartevan.repairrent.cache.UserCache
import com.gartevan.repairrent.di.injection.PresenterFactory
import com.gartevan.repairrent.feature.BaseActivity
import com.gartevan.repairrent.feature.me.presenter.MePresenter
import com.gartevan.repairrent.ui.ToastUtils
import com.gartevan.repairrent.util.AppManager
import com.gartevan.repairrent.util.MessageEvent
import com.gartevan.repairrent.util.UserSession
import com.gartevan.repairrent.view.Header
import javax.inject.Inject
import org.greenrobot.eventbus.EventBus

class SexChooseActivity : BaseActivity() {

    /**
     * Holds the chosen value, "男" or "女". It stays null until the cache supplies one or a row is
     * tapped, and the header action refuses to submit while it is null.
     */
    var sex: String? = null
    @Inject
    lateinit var presenter: MePresenter

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choosesex)
        setupBackNavigation()
        // Injection runs in onCreate before any listener can fire, because presenter is lateinit
        // and would throw if read first.
        injectDependencies()
        // Runs before the listeners are set, so a value already cached counts as a selection and
        // can be submitted without tapping a row.
        setSexShow()

        AppManager.get().add(this)
        val uiHeader = findViewById<Header>(R.id.Uiheader)
        uiHeader.onRightListener = {
            if (sex == null) {
                ToastUtils.show(this@SexChooseActivity, "请先选择您的性别")
            } else {
                val user = UserSession.user
                // Both user and mobile are force-unwrapped, so submitting with no logged-in
                // session, or a user without a mobile, throws.
                val mobile = user!!.mobile
                // The sex string is sent unchanged, together with the fixed third argument "3".
                presenter.updateSex(mobile!!, sex!!, "3")

            }

        }

        val rl_male = findViewById(R.id.rl_male) as RelativeLayout
        // Each row shows its own check mark and hides the other one, so at most one mark is
        // visible at a time.
        rl_male.setOnClickListener {
            val male = findViewById(R.id.iv_male_confirm) as ImageView
            male.visibility = View.VISIBLE
            val female = findViewById(R.id.iv_female_confirm) as ImageView
            female.visibility = View.GONE
            sex = "男"
        }

        val rl_female = findViewById(R.id.rl_female) as RelativeLayout
        rl_female.setOnClickListener {
            val female = findViewById(R.id.iv_female_confirm) as ImageView
            female.visibility = View.VISIBLE
            val male = findViewById(R.id.iv_male_confirm) as ImageView
            male.visibility = View.GONE
            sex = "女"
        }
    }

    /**
     * Only the two known values change the marks. A null, empty or other cached value leaves the
     * marks as the layout defines them and leaves sex null.
     */
    private fun setSexShow() {
        val sex = UserCache.getUser().sex
        if (sex != null && sex != "") {
            if (sex == "男") {
                val male = findViewById(R.id.iv_male_confirm) as ImageView
                male.visibility = View.VISIBLE
                val female = findViewById(R.id.iv_female_confirm) as ImageView
                female.visibility = View.GONE
                this.sex = "男"
            } else if (sex == "女") {
                val female = findViewById(R.id.iv_female_confirm) as ImageView
                female.visibility = View.VISIBLE
                val male = findViewById(R.id.iv_male_confirm) as ImageView
                male.visibility = View.GONE
                this.sex = "女"
            }
        }
    }

    /**
     * Results of other types only reach the base class; the screen closes only for an
     * UpdateInfoResult.
     */
    override fun showSuccess(successObj: Any) {
        super.showSuccess(successObj)
        if (successObj is UpdateInfoResult) {
            ToastUtils.show(this, successObj.msg)
            // The cache is updated from the server's returned sex rather than from the local
            // selection.
            UserCache.saveSex(successObj.result.sex)
            // Posting on the default EventBus lets other subscribed screens react to the change
            // after this one finishes.
            EventBus.getDefault().post(MessageEvent("success"))
            finish()
        }
    }

    private fun injectDependencies() {
        ActivityComponentImpl.builder()
                .initialize(PresenterFactory(this@SexChooseActivity))
                .build().inject(this)
    }

}
