/*
 * Hosts the four bottom-tab fragments and the app-wide reactions to connectivity changes and exit.
 * onCreate registers a NetworkChangeReceiver for connectivity broadcasts and publishes itself
 * through the companion networkListener, and onDestroy undoes both. Tab changes on the UINavBottom
 * RadioGroup go to showFragment. showFragment creates each fragment once and afterwards only hides
 * and shows it, so fragment state survives tab switches. Back presses pass through a two-press
 * exit check that finishes every activity tracked by AppManager.
 */
package com.gartevan.repairrent.feature

import android.content.IntentFilter
import android.os.Bundle
import android.view.KeyEvent
import android.widget.RadioGroup
import com.gartevan.repairrent.R
import com.gartevan.repairrent.broadcast.NetworkChangeReceiver
import com.gartevan.repairrent.feature.discover.DiscoverFragment
import com.gartevan.repairrent.feature.home.HomeFragment
import com.gartevan.repairrent.feature.me.MeFragment
import com.gartevan.repairrent.feature.type.TypeFragment
import com.gartevan.repairrent.ui.ToastUtils
import com.gartevan.repairrent.util.AppManager
import com.gartevan.repairrent.util.NetworkUtils

class MainActivity : BaseActivity(), NetworkChangeReceiver.NetworkChangeListener {

    private var intentFilter: IntentFilter? = null

    private var networkReceiver: NetworkChangeReceiver? = null

    /**
     * The fragment currently shown in UIContainer, which the next showFragment call hides first.
     * It is null until the first call.
     */
    private var currentFragment: MvpFragment? = null
    private var homeFragment: HomeFragment? = null
    private var mallFragment: TypeFragment? = null
    private var discoverFragment: DiscoverFragment? = null
    private var meFragment: MeFragment? = null


    /**
     * Time of the last back press that showed the exit hint. Because it starts at 0, the first
     * press always shows the hint.
     */
    private var lastExitPressTime: Long = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        AppManager.get().add(this)

        MainActivity.networkListener = this
        intentFilter = IntentFilter()
        intentFilter!!.addAction("android.net.conn.CONNECTIVITY_CHANGE")
        networkReceiver = NetworkChangeReceiver()
        registerReceiver(networkReceiver!!, intentFilter)

        // Home is shown directly because the checked-change listener set below fires only on later
        // changes.
        showFragment(R.id.UIRadioHome)


        (findViewById(R.id.UINavBottom) as RadioGroup).setOnCheckedChangeListener { radioGroup, id -> showFragment(id) }

    }


    /**
     * Example: starting on Home, checking the Me tab hides Home, adds a new MeFragment, shows it
     * and commits. Going back to Home then only hides Me and shows the existing HomeFragment. An
     * id outside the four tabs commits nothing and leaves currentFragment unchanged.
     */
    private fun showFragment(id: Int) {
        val fragmentManager = fragmentManager

        var fragmentTransaction = fragmentManager.beginTransaction()
        if (currentFragment != null) {
            fragmentTransaction.hide(currentFragment)
        }
        when (id) {
            R.id.UIRadioSkill -> {//技能
                if (discoverFragment == null) {
                    discoverFragment = DiscoverFragment()
                    fragmentTransaction.add(R.id.UIContainer, discoverFragment)
                }
                fragmentTransaction.show(discoverFragment).commit()
                currentFragment = discoverFragment
            }
            R.id.UIRadioHome -> {
                if (homeFragment == null) {
                    homeFragment = HomeFragment()
                    fragmentTransaction.add(R.id.UIContainer, homeFragment)
                }
                fragmentTransaction.show(homeFragment).commit()
                currentFragment = homeFragment
            }
            R.id.UIRadioMall -> {
                if (mallFragment == null) {
                    mallFragment = TypeFragment()
                    fragmentTransaction.add(R.id.UIContainer, mallFragment)
                }
                fragmentTransaction.show(mallFragment).commit()
                currentFragment = mallFragment

            }
            R.id.UIRadioMe -> {
                if (meFragment == null) {
                    meFragment = MeFragment()
                    fragmentTransaction.add(R.id.UIContainer, meFragment)
                }
                fragmentTransaction.show(meFragment).commit()
                currentFragment = meFragment

            }
        }

    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event!!.action == KeyEvent.ACTION_DOWN) {
                // Example: a press at 10,000 ms with the previous mark at 0 shows the hint and
                // records 10,000. A press at 11,500 falls within 2,000 ms and finishes all
                // activities, while a press at 12,500 would show the hint again.
                if (System.currentTimeMillis() - lastExitPressTime > 2000) {
                    ToastUtils.show(this, "再按一次退出程序")
                    lastExitPressTime = System.currentTimeMillis()
                } else {
                    AppManager.get().finishAll()
                }
                // Consuming the key-down means the default back handling never runs for it.
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        unregisterReceiver(networkReceiver)
        // Cleared only if it still points here, so a newer MainActivity that has already replaced
        // it stays registered.
        if (networkListener === this) networkListener = null
        super.onDestroy()
    }

    companion object {

        var networkListener: NetworkChangeReceiver.NetworkChangeListener? = null
    }

    /**
     * Only these three states produce a toast; any other state is ignored.
     */
    override fun onNetworkStatusChanged(state: Int) {
        if (state == NetworkUtils.TYPE_OTHER) {
            //即使切换到WiFi，如果是未连接的情况
            ToastUtils.show(this, "网络未连接")
        } else if (state == NetworkUtils.CODE_CONTINUE) { //状态发生变化，弹框提示
            ToastUtils.show(this, "当前网络不可用，请检查网络")
        } else if (state == NetworkUtils.CODE_OK) {
            ToastUtils.show(this, "当前网络不可用，请检查网络")
        }
    }

}
