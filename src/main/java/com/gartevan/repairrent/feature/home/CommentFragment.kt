/*
 * Builds the comment tab's view by inflating fragment_good_comment and giving its EasyRecyclerView
 * a vertical LinearLayoutManager; no adapter or data is attached here.
 */
package com.gartevan.repairrent.feature.home

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.gartevan.repairrent.R
import com.gartevan.repairrent.feature.MvpFragment
import com.jude.easyrecyclerview.EasyRecyclerView

class CommentFragment : MvpFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val contentview = inflater.inflate(R.layout.fragment_good_comment, container, false)
        val layoutManager = LinearLayoutManager(activity)
        // The list cannot lay out rows without a layout manager, so it is set before the view is
        // returned.
        contentview.findViewById<EasyRecyclerView>(R.id.Ui_comment_recy).layoutManager = layoutManager
        return contentview
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
