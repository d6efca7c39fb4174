package com.gartevan.repairrent.view.ui

import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import com.gartevan.repairrent.view.banner.view.RoundAngleImageView

/**
 * Banner page style: a page shrinks as it moves away from the centre, down to minScale one page
 * away, and its RoundAngleImageView is cut away from the side facing the centre page.
 */
class ZoomBannerStyle : ViewPager.PageTransformer {

    private val minScale = 0.85f

    override fun transformPage(page: View, position: Float) {
        val offset = Math.min(Math.abs(position), 1f)
        val scale = 1 - offset * (1 - minScale)
        page.scaleX = scale
        page.scaleY = scale
        if (page is ViewGroup) {
            for (i in 0 until page.childCount) {
                val child = page.getChildAt(i)
                if (child is RoundAngleImageView) {
                    child.setLeftOrRight(position > 0)
                    child.setRound(offset)
                }
            }
        }
    }
}
