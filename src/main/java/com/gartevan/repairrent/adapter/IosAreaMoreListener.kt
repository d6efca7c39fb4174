package com.gartevan.repairrent.adapter

import android.view.View

internal object IosAreaMoreListener : View.OnClickListener {
    override fun onClick(v: View?) {

    }
}
