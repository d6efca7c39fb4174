/*
 * Shows the confirmation after a phone return, and its header's right action opens the order
 * screen. Unlike the other screens in this package, it uses no presenter and no injection.
 */
package com.gartevan.repairrent.feature.me

import android.os.Bundle
import com.gartevan.repairrent.R
import com.gartevan.repairrent.feature.BaseActivity
import com.gartevan.repairrent.util.AppManager
import com.gartevan.repairrent.util.Navigator
import kotlinx.android.synthetic.main.activity_return_success.*

class ReturnSuccActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_return_success)
        setupBackNavigation()
        AppManager.get().add(this)
        // Navigator.toOrder is called with an empty string as its first argument.
        Uiheader.onRightListener = {
            Navigator.toOrder("", this)
        }
        // 点击无操作
        btn_view_order.setOnClickListener { }
    }
}
