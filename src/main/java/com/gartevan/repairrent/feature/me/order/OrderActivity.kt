/*
 * Shows the user's orders in four status tabs, each page an OrderListFragment served by
 * OrderPagerAdapter inside a ViewPager that is bound to a TabLayout. onCreate inflates the layout,
 * enables back navigation and registers the activity with AppManager before setupTabsAndPager
 * builds the titles, fragments, adapter and page transformer. Tab taps go through a custom
 * listener that moves the pager, and tabSwitching stops that listener from reacting to the tab
 * changes its own pager moves cause.
 */
package com.gartevan.repairrent.feature.me.order

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.support.v7.widget.Toolbar
import com.gartevan.repairrent.R
import com.gartevan.repairrent.feature.BaseActivity
import com.gartevan.repairrent.util.AppConstants
import com.gartevan.repairrent.util.AppManager

class OrderActivity : BaseActivity() {
    private var tabLayout: TabLayout? = null
    var viewPager: ViewPager? = null
    /**
     * Reentrancy guard for onTabSelected: it is false while the handler is moving the pager, so
     * tab selections triggered by those page changes are ignored.
     */
    var tabSwitching: Boolean = true
    companion object {
        private val TAG = javaClass.simpleName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_order)

        setupBackNavigation()

        AppManager.get().add(this)

        setupTabsAndPager()
    }

    /**
     * Must run after setContentView, since it looks up the toolbar, pager and tabs by id; the
     * order of titles fixes both the tab labels and the page order.
     */
    fun setupTabsAndPager() {

        val titles = listOf("全部","进行中","已完成","已取消")


        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        viewPager = findViewById(R.id.viewpager)
        // Keeps one page on each side of the current one attached, so neighbours are ready when
        // swiped to.
        viewPager!!.offscreenPageLimit = 1

        tabLayout = findViewById(R.id.tabs)
        for (i in 0 until titles.size){
            tabLayout!!.addTab(tabLayout!!.newTab().setText(titles[i]))
        }


        // Built in the same order as titles, so page i shows the orders for the status labelled by
        // titles[i].
        val fragments = arrayListOf<OrderListFragment>()
        for (i in 0..titles.size) {
            if(i == 0){
                fragments.add(OrderListFragment.newInstance(AppConstants.orderStatusAll))
            }
            if(i == 1){
                fragments.add(OrderListFragment.newInstance(AppConstants.orderStatusDoing))
            }
            if(i == 2){
                fragments.add(OrderListFragment.newInstance(AppConstants.orderStatusComplete))
            }
            if(i == 3){
                fragments.add(OrderListFragment.newInstance(AppConstants.orderStatusCancel))
            }
        }
        val adapter = OrderPagerAdapter(supportFragmentManager, fragments, titles)
        viewPager!!.adapter = adapter
        viewPager!!.adapter = adapter
        // Links tab and page selection both ways and labels the tabs from the adapter's page
        // titles.
        tabLayout!!.setupWithViewPager(viewPager)
        tabLayout!!.setTabsFromPagerAdapter(adapter)
        viewPager!!.setPageTransformer(true, ParallaxPageTransformer())


        tabLayout!!.setOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (tabSwitching) {
                    tabSwitching = false
                    val currentID = viewPager!!.currentItem
                    val switchID = tab!!.position
                    // Example: on page 0 with tab 3 tapped, the pager jumps without animation to
                    // page 2 and then animates one step to page 3, so it does not scroll through
                    // the pages in between.
                    if (Math.abs(currentID - switchID) > 1) {//当前tab超过一个item要与当前item相邻后再跳
                        if (currentID <= switchID) {
                            viewPager!!.setCurrentItem(switchID - 1, false)
                            viewPager!!.setCurrentItem(switchID, true)
                        } else {
                            // Coming from the right, e.g. page 3 to tab 0, it first lands on page
                            // 1 without animation, then animates to 0.
                            viewPager!!.setCurrentItem(switchID + 1, false)
                            viewPager!!.setCurrentItem(switchID, true)
                        }
                    } else {
                        // For the same or an adjacent tab, a single animated move is enough.
                        viewPager!!.setCurrentItem(tab.position, true)
                    }
                    // Restored only after both moves, so the tab selections they trigger pass
                    // through without re-entering this logic.
                    tabSwitching = true
                }
            }
        })

        viewPager!!.addOnPageChangeListener(OrderPageChangeListener())
    }

    private class OrderPageChangeListener : ViewPager.OnPageChangeListener {

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        override fun onPageSelected(position: Int) {
        }

        override fun onPageScrollStateChanged(state: Int) {
        }
    }
}
