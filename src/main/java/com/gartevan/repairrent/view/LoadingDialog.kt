/*
 * A loading dialog whose layout image runs a frame animation while the dialog is shown.
 */
package com.gartevan.repairrent.view

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.widget.ImageView
import com.gartevan.repairrent.R

class LoadingDialog(context: Context) : Dialog(context,R.style.loadingDialog) {
    private var loadingImage : ImageView? = null
    private var loadingAnimation : AnimationDrawable? = null

    /**
     * Runs on first show. The image's drawable must be an AnimationDrawable or the cast throws.
     * Back cancels the dialog; a touch outside does not.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.progress_loading)
        setCancelable(true)
        setCanceledOnTouchOutside(false)
        loadingImage = findViewById(R.id.Iv_loading)
        loadingAnimation = loadingImage!!.drawable as AnimationDrawable
        loadingAnimation!!.start()
    }

    override fun dismiss() {
        super.dismiss()
        // null when the dialog was never shown
        loadingAnimation?.stop()
    }
}
