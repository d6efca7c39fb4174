/*
 * Inflates the buyout layout and returns it as this fragment's view; the class adds nothing else
 * to MvpFragment.
 */
package com.gartevan.repairrent.feature.me

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.gartevan.repairrent.R
import com.gartevan.repairrent.feature.MvpFragment

class BuyoutFragment : MvpFragment() {
    public override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment

        return inflater.inflate(R.layout.fragment_buyout, container, false)
    }
}
