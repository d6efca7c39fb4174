/*
 * Slides each order page's RecyclerView against the page's own motion for a parallax effect.
 * ViewPager calls transformPage for every attached page, with position 0 for the centred page, -1
 * for one page to the left and 1 for one page to the right.
 */
package com.gartevan.repairrent.feature.me.order

import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.gartevan.repairrent.R

class ParallaxPageTransformer : ViewPager.PageTransformer {

    override fun transformPage(view: View, position: Float) {

        val pageWidth = view.width
        // Every page (fragment_order) holds its orders in R.id.recycleview; the list lags behind the
        // page as it slides.
        val image = view.findViewById<RecyclerView>(R.id.recycleview)

        when {
            // Pages outside [-1,1] are reset to zero, so they carry no leftover offset when they
            // scroll back in.
            position < -1 -> {// [-Infinity, -1)
                image.translationX = 0f
                view.translationX = 0f
            }
            position <= 1 -> {// [-1,1]
                // Example: width 1080 and position 0.5 give the list a translationX of 1080 *
                // -0.25 = -270 and the page a translationX of 0.5 * 8 = 4 pixels.
                image.translationX = pageWidth * computeOffset(position)
                view.translationX = position * 8
            }
            else -> {
                image.translationX = 0f
                view.translationX = 0f
            }
        }
    }

    private fun computeOffset(position: Float) = -position / 2
}
