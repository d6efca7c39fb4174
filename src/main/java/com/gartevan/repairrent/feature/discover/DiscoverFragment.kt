/*
 * Shows a banner above a radio group whose two buttons switch between two InvestFragment instances
 * in R.id.myFrameContainer. The radio group listener passes each checked id to showFragment.
 * showFragment hides whatever currentFragment holds, creates the chosen fragment on first use,
 * shows it and records it as current, so each tab keeps its view between switches. onCreateView
 * sets the listener before it checks can_invost, so the invest tab is already showing when the
 * view is returned.
 */
package com.gartevan.repairrent.feature.discover

import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.gartevan.repairrent.R
import com.gartevan.repairrent.feature.MvpFragment
import kotlinx.android.synthetic.main.fragment_discover.view.*

class DiscoverFragment : MvpFragment(){
    @RequiresApi(Build.VERSION_CODES.M)
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_discover, container, false)
        view.rg_discover.setOnCheckedChangeListener { _, checkedId ->
            showFragment(checkedId) }
        // Checking the button here fires the listener set above, which adds and shows the invest
        // tab.
        view.can_invost.isChecked = true
        arrayListOf(R.mipmap.cus_banner, R.mipmap.cus_banner).let {
            view.discover_flybanner.setImages(it)
        }
        view.can_invost.performClick()
        return view
    }

    private var investFragment : InvestFragment? = null
    private var wealthFragment : InvestFragment? = null
    private var currentFragment : MvpFragment? = null

    // Hides the visible tab and shows the selected one, creating it on first use
    private fun showFragment(viewId : Int){
        val ft = activity.fragmentManager.beginTransaction()
        // Hiding first leaves only the newly shown fragment visible; for an id that matches
        // neither branch, the transaction is never committed and nothing changes.
        currentFragment?.let(ft::hide)
       when (viewId){
           R.id.frag_wealth ->
               ft.run {
                   if (wealthFragment == null) {
                       wealthFragment = InvestFragment().also{
                           add( R.id.myFrameContainer,it)
                       }
                   }
                   show(wealthFragment).commit()
                   currentFragment = wealthFragment
               }
           R.id.can_invost ->
               ft.run {
                   if (investFragment == null) {
                       investFragment = InvestFragment().also{
                           add( R.id.myFrameContainer,it)
                       }
                   }
                   show(investFragment).commit()
                   currentFragment = investFragment
               }
       }
    }

    override fun showSuccess(successObj: Any) {
        super.showSuccess(successObj)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
