/*
 * Shows a column of images for the figure tab: it reads a list of image URLs from the "pics"
 * argument and, for each one, adds a BigImageView to the frag_figure LinearLayout and has Glide
 * load the URL into it.
 */
package com.gartevan.repairrent.feature.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.gartevan.repairrent.R
import com.gartevan.repairrent.feature.MvpFragment
import com.gartevan.repairrent.view.BigImageView

class FigureFragment : MvpFragment(){
    /**
     * Filled only from the arguments bundle in onCreateView; the loop below reads it, so the
     * fragment has to be created with a "pics" list.
     */
    private lateinit var pictures: List<String>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root: View = inflater.inflate(R.layout.fragment_figure_detail, container, false)
        val bundle = arguments
        if (bundle != null) {
            pictures = bundle.getStringArrayList("pics")
        }
        for (s in pictures) {
            val imageView = BigImageView(activity)
            imageView.adjustViewBounds = true
            val layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            imageView.scaleType = ImageView.ScaleType.FIT_XY
            imageView.layoutParams = layoutParams
            Glide.with(activity).load(s).into(imageView)
            // Views are appended in list order, so the images appear top to bottom in the order
            // the URLs were given.
            root.findViewById<LinearLayout>(R.id.frag_figure).addView(imageView)

        }
        return root
    }




    override fun onDestroyView() {
        super.onDestroyView()
    }
}
