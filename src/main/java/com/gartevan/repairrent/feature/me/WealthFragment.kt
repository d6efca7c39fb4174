package com.gartevan.repairrent.feature.me

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import com.gartevan.repairrent.R
import com.gartevan.repairrent.feature.MvpFragment

public class WealthFragment : MvpFragment() {
    private var currentFragment: MvpFragment? = null
    private var investedFragment: InvestFragment? = null
    private var investingFragment: InvestFragment? = null
    private var wealthRadioGroup: RadioGroup? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.fragment_wealth, container, false)
        wealthRadioGroup = v.findViewById<RadioGroup>(R.id.Rg_wealth)
        v.findViewById<RadioGroup>(R.id.Rg_wealth).setOnCheckedChangeListener { group, checkedId ->  showFragment(checkedId) }
        // The invested tab is shown on every view creation, whatever the radio group currently has
        // checked.
        showFragment(R.id.Rb_invested)
        return v
    }

    /**
     * Each tab's InvestFragment is created and added only once, then hidden and shown again, so it
     * keeps its state between switches. Children go through this fragment's own manager, so they
     * follow its view when it is created again.
     */
    fun showFragment(id: Int) {
        with(childFragmentManager.beginTransaction()) {
            currentFragment?.run { hide(this) }
            // For an id that matches neither tab, nothing is committed, so the queued hide is
            // dropped and the current child stays visible.
            when (id) {
                R.id.Rb_invested -> {
                    val fragment = investedFragment ?: InvestFragment().also { investedFragment = it; add(R.id.wealth_framelayout, it) }
                    show(fragment).commit()
                    currentFragment = fragment
                }
                R.id.Rb_investing -> {
                    val fragment = investingFragment ?: InvestFragment().also { investingFragment = it; add(R.id.wealth_framelayout, it) }
                    show(fragment).commit()
                    currentFragment = fragment
                }
            }
        }
    }
}
