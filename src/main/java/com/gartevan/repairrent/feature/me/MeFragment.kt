/*
 * Shows a header with the signed-in user's name and round avatar above two tabs whose fragments
 * are swapped into Me_container. The header is filled from UserSession and UserCache when the view
 * is made, on every resume and on each MessageEvent from the default EventBus, which is also shown
 * as a toast. The fragment registers on the bus in onCreate, again in onResume when needed, and
 * leaves it in onPause.
 */
package com.gartevan.repairrent.feature.me

import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.bumptech.glide.Glide
import com.gartevan.repairrent.R
import com.gartevan.repairrent.cache.UserCache
import com.gartevan.repairrent.feature.MvpFragment
import com.gartevan.repairrent.ui.ToastUtils
import com.gartevan.repairrent.util.MessageEvent
import com.gartevan.repairrent.util.Navigator
import com.gartevan.repairrent.util.UserSession
import com.gartevan.repairrent.view.ui.CircleTransform
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MeFragment : MvpFragment() {

    /**
     * Set by MeFragmentInjector.bindMeFragment; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var presenter: com.gartevan.repairrent.feature.me.order.presenter.OrderPresenter

    /**
     * Each tab fragment is created on its first selection and then kept, so later switches only
     * hide and show it.
     */
    private var tenantFragment: SettingsFragment? = null
    private var wealthFragment: WealthFragment? = null
    /**
     * The fragment now shown, hidden by the next showTab; null until the first tab is shown.
     */
    private var currentFragment: MvpFragment? = null
    /**
     * Root view from onCreateView, kept so onEvent and onResume can refresh the header.
     */
    private var contentView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)

    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_me, container, false)
        updateUserInfo(view)

        view.findViewById<RadioGroup>(R.id.Rgroup_me).setOnCheckedChangeListener { group, checkId ->
            when (checkId) {
                R.id.Rb_tenant -> showTab(R.id.Rb_tenant)
                R.id.Rb_wealth -> showTab(R.id.Rb_wealth)
            }
        }
        // The listener is set first so that checking Rb_tenant here fires it and shows the
        // SettingsFragment tab.
        val rb = view.findViewById<RadioButton>(R.id.Rb_tenant)
        rb.setChecked(true)
        // A click on the radio button just checked keeps it checked, so it does not switch tabs
        // again.
        view.findViewById<RadioButton>(R.id.Rb_tenant).performClick()
        view.findViewById<ImageView>(R.id.Uime_set).setOnClickListener({
            Navigator.openPersonal(activity)
        })
        view.findViewById<ImageView>(R.id.ui_cus_service).setOnClickListener({
            Navigator.openCustomerService(activity)
        })
        contentView = view
        return view;
    }


    /**
     * One transaction hides the current fragment, adds the chosen one to Me_container if it was
     * never created, shows it and commits. E.g. tenant, wealth, tenant adds each fragment once,
     * and the third switch only hides WealthFragment and shows the kept SettingsFragment.
     */
    private fun showTab(checkedId: Int) {
        val transaction = activity.fragmentManager.beginTransaction()
        currentFragment?.let { transaction.hide(it) }
        when (checkedId) {
            R.id.Rb_tenant -> {
                val fragment = tenantFragment
                        ?: SettingsFragment().also {
                            tenantFragment = it
                            transaction.add(R.id.Me_container, it)
                        }
                transaction.show(fragment).commit()
                currentFragment = fragment
            }
            R.id.Rb_wealth -> {
                val fragment = wealthFragment
                        ?: WealthFragment().also {
                            wealthFragment = it
                            transaction.add(R.id.Me_container, it)
                        }
                transaction.show(fragment).commit()
                currentFragment = fragment
            }
        }
    }

    //订阅方法，当接收到事件的时候，会调用该方法
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MessageEvent) {
        ToastUtils.showToast(activity, event.value)
        // Events arrive only while registered, which is from onCreate or onResume until onPause. The main
        // thread is required because the header views are updated.
        updateUserInfo(contentView!!)
    }

    override fun onResume() {
        super.onResume()
        // onPause unregisters, so events reach the header again from here on.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        updateUserInfo(contentView!!)
    }

    private fun updateUserInfo(view: View) {
        // Login state comes from UserSession but the shown data from UserCache; with a session and
        // no cached user the name is made visible and its text left as it was.
        if (UserSession.isLoggedIn()) {  //判断是否登录
            view.findViewById<TextView>(R.id.Tv_user_name).setVisibility(View.VISIBLE)
            if (UserCache.getUser() != null) {
                Log.e("LGS", "用户信息" + UserCache.getUser().toString())
                try {
                    if (UserCache.getUser().nick != null && UserCache.getUser().nick != "") {//用户姓名
                        view.findViewById<TextView>(R.id.Tv_user_name).setText(UserCache.getUser().nick)
                    } else {
                        view.findViewById<TextView>(R.id.Tv_user_name).setText("类友")
                    }

                    var url = UserCache.getUser().photoMain
                    // Null, empty, or any address containing the text null, such as one ending in
                    // /null, shows the default header image.
                    if (url == null || url == "" || url.contains("null")) {
                        Glide.with(activity).load(R.mipmap.ic_set_header)
                                .transform(CircleTransform(activity))
                                .into(view.findViewById<ImageView>(R.id.Uime_header));
                    } else {
                        Glide.with(activity).load(url)
                                .transform(CircleTransform(activity))//圆形头像交由transformation来处理
                                .into(view.findViewById<ImageView>(R.id.Uime_header))
                    }
                } catch (e1: NullPointerException) {
                    // A null value met while filling the header stops the filling at that point
                    // and is only logged.
                    Log.e("lGS", "空指针异常")
                }
            }
            //不可点击改用户设置头像
            var imageView = view.findViewById<ImageView>(R.id.Uime_header);
            // The login listener set while logged out stays attached, so turning off clickability
            // is what keeps taps from opening login now.
            imageView.setClickable(false);
        } else {
            view.findViewById<TextView>(R.id.Tv_user_name).setText("类友")
            Glide.with(activity).load(R.mipmap.ic_set_header)
                    .transform(CircleTransform(activity))
                    .into(view.findViewById<ImageView>(R.id.Uime_header));

            // Setting the listener makes the header clickable again after a logged-in pass turned
            // that off.
            view.findViewById<ImageView>(R.id.Uime_header).setOnClickListener({
                Navigator.openLogin(activity)
            })
        }
    }


    override fun onPause() {
        super.onPause()
        EventBus.getDefault().unregister(this)//解绑EventBus
    }

    override fun onDestroy() {
        super.onDestroy()
        // In the usual lifecycle order onPause has already unregistered by now.
        EventBus.getDefault().unregister(this)//解绑EventBus
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
