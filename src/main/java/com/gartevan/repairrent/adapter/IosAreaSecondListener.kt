/*
 * Makes second-tile clicks act exactly like IosAreaMoreListener clicks.
 */
package com.gartevan.repairrent.adapter

import android.view.View

internal object IosAreaSecondListener : View.OnClickListener {
    override fun onClick(v: View?) = IosAreaMoreListener.onClick(v)
}
