/*
 * Shows an item detail screen with a two-image banner and, as soon as it is created, a login tips
 * dialog. The activity registers itself with AppManager on create. In the dialog, the close icon
 * only dismisses it, while the login button opens the login screen through Navigator and then
 * dismisses it.
 */
package com.gartevan.repairrent.feature.discover

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.gartevan.repairrent.R
import com.gartevan.repairrent.feature.BaseActivity
import com.gartevan.repairrent.util.AppManager
import com.gartevan.repairrent.util.Navigator
import kotlinx.android.synthetic.main.activity_invost_detail.*
import kotlinx.android.synthetic.main.dialog_login_tips.*

class InvostDetailActivity : BaseActivity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invost_detail)
        AppManager.get().add(this)
        setupBackNavigation()
        showLoginDialog()
        arrayListOf(R.mipmap.cus_banner, R.mipmap.cus_banner).let {
            Goods_banner.setImages(it)
        }
    }


    fun showLoginDialog() {
        val dialog = AlertDialog.Builder(this, R.style.AreaDialog).create()
        dialog.show()
        // The layout is set after show() because an AlertDialog builds its own content when first
        // shown and would replace a layout set earlier.
        dialog.window.setContentView(R.layout.dialog_login_tips)
        dialog.findViewById<ImageView>(R.id.Ui_dialog_close).setOnClickListener(DismissListener(dialog))
        dialog.Ui_btn_login.setOnClickListener {
            Navigator.openLogin(this)
            dialog.dismiss()
        }
    }

    override fun showSuccess(successObj: Any) {
        super.showSuccess(successObj)
    }

    private class DismissListener(private val dialog: AlertDialog) : View.OnClickListener {
        override fun onClick(v: View?) {
            dialog.dismiss()
        }
    }
}
