/*
 * Order center with four tabs (all, in progress, complete, cancelled), each backed by an
 * OrderListFragment built with a status constant. Checking a top-nav radio button calls showTab,
 * which hides the current fragment. It then adds the target fragment on its first visit, shows it
 * and commits. Finally it slides an indicator view under the chosen tab. currentFragment and
 * currentIndex carry state from one call to the next, so the animation always starts where the
 * previous one ended.
 */
package com.gartevan.repairrent.feature.me

import android.os.Bundle
import android.view.View
import android.view.animation.TranslateAnimation
import android.widget.RadioGroup
import com.gartevan.repairrent.R
import com.gartevan.repairrent.feature.BaseActivity
import com.gartevan.repairrent.feature.MvpFragment
import com.gartevan.repairrent.util.AppConstants
import com.gartevan.repairrent.util.AppManager

class MyOrderCentActivity : BaseActivity() {

    /**
     * Fragment shown last; it is hidden at the start of every showTab so only one tab's list is
     * visible.
     */
    private var currentFragment: MvpFragment? = null
    private var allOrderFragment: OrderListFragment? = null
    private var doingFragment: OrderListFragment? = null
    private var completeFragment: OrderListFragment? = null
    private var cancelFragment: OrderListFragment? = null
    /**
     * Tab position (0 to 3) the indicator currently sits at, used as the start point of the next
     * slide.
     */
    private var currentIndex: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_center)
        setupBackNavigation()
        AppManager.get().add(this)
        // Opens on the all-orders tab; currentFragment is still null, so nothing is hidden.
        showTab(R.id.UIRadioallorder)

        findViewById<RadioGroup>(R.id.UILayoutTopNav).setOnCheckedChangeListener { _ , checkedId ->
            showTab(checkedId)
        }
    }

    fun showTab(checkedId: Int) {
        val fragmentTransaction = fragmentManager.beginTransaction()
        currentFragment?.let { fragmentTransaction.hide(it) }

        // An id matching no branch commits nothing, so the hide queued above never takes effect.
        when (checkedId) {
            R.id.UIRadioallorder -> {
                // Each tab's fragment is created and added once; later visits reuse the same
                // instance, so its state survives tab switches.
                if (allOrderFragment == null) {
                    allOrderFragment = OrderListFragment.newInstance(AppConstants.orderStatusAll)
                    fragmentTransaction.add(R.id.Ui_order_container, allOrderFragment)
                }
                fragmentTransaction.show(allOrderFragment).commit()
                currentFragment = allOrderFragment
                moveIndicator(0)
            }
            R.id.UIRadioOrderDoing -> {
                if (doingFragment == null) {
                    //fragment为空，则创建一个并添加到界面上
                    doingFragment = OrderListFragment.newInstance(AppConstants.orderStatusDoing)
                    fragmentTransaction.add(R.id.Ui_order_container, doingFragment)
                }
                //显示需要显示的Fragment
                fragmentTransaction.show(doingFragment).commit()
                currentFragment = doingFragment
                moveIndicator(1)
            }
            R.id.UIRadioOrderComplete -> {
                if (completeFragment == null) {
                    //fragment为空，则创建一个并添加到界面上
                    completeFragment = OrderListFragment.newInstance(AppConstants.orderStatusComplete)
                    fragmentTransaction.add(R.id.Ui_order_container, completeFragment)
                }
                //显示需要显示的Fragment
                fragmentTransaction.show(completeFragment).commit()
                currentFragment = completeFragment
                moveIndicator(2)
            }
            R.id.UIRadioOrderCancle -> {
                if (cancelFragment == null) {
                    //fragment为空，则创建一个并添加到界面上
                    cancelFragment = OrderListFragment.newInstance(AppConstants.orderStatusCancel)
                    fragmentTransaction.add(R.id.Ui_order_container, cancelFragment)
                }
                //显示需要显示的Fragment
                fragmentTransaction.show(cancelFragment).commit()
                currentFragment = cancelFragment
                moveIndicator(3)
            }
        }
    }

    private fun moveIndicator(index: Int) {
        val radioGroup = findViewById<RadioGroup>(R.id.UILayoutTopNav)
        // The nav is split into four equal slots: with a measured width of 1080, width is 270, and
        // moving from index 1 to 3 slides the indicator from x 270 to 810. Before the first layout
        // pass measuredWidth is 0, so the call from onCreate animates from 0 to 0.
        val width = radioGroup.measuredWidth / 4
        //位移动画
        val translateAnimation = TranslateAnimation(
                (currentIndex * width).toFloat(), (width * index).toFloat(), 0f, 0f)
        //动画完成之后保持位置
        translateAnimation.fillAfter = true
        //持续时间
        translateAnimation.duration = 300
        findViewById<View>(R.id.order_view).startAnimation(translateAnimation)
        // Stored after starting the animation so the next call begins at this tab's offset.
        currentIndex = index
    }


}
