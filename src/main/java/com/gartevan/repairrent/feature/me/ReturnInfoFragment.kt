/*
 * Supplies the return-information screen: the fragment inflates its layout and adds no listeners
 * or state.
 */
package com.gartevan.repairrent.feature.me

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.gartevan.repairrent.R
import com.gartevan.repairrent.feature.MvpFragment

/**
 * A simple [Fragment] subclass.
 *
 */
public class ReturnInfoFragment : MvpFragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup,
        savedInstanceState: Bundle?
    ): View? {
        // False leaves attaching the view to the container to the fragment manager.
        return inflater.inflate(R.layout.fragment_return_info, container, false);
    }

}
