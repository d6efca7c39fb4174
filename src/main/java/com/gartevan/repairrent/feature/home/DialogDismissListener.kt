/*
 * Closes the given AlertDialog when the view it is attached to is clicked.
 */
package com.gartevan.repairrent.feature.home

import android.app.AlertDialog
import android.view.View

class DialogDismissListener(private val dialog: AlertDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
