/*
 * Serves a fixed, prebuilt list of order fragments to the ViewPager: getItem and getFragment
 * return the instance at that index, getCount is the list size, and page titles come from titles
 * at the same index, so titles needs at least as many entries as fragments.
 */
package com.gartevan.repairrent.feature.me.order

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter

internal class OrderPagerAdapter(fm: FragmentManager, private val fragments: List<OrderListFragment>, private val titles: List<String>) : FragmentStatePagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {


        return getFragment(position)
    }

    internal fun getFragment(position: Int): OrderListFragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }


    override fun getPageTitle(position: Int): CharSequence {
        return titles[position]
    }


}
