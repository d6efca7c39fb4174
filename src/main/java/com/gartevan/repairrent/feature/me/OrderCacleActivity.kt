/*
 * Screen shown for a cancelled order with two exits: the header's right action calls
 * Navigator.goHome and the btn_return_home button calls Navigator.goMain.
 */
package com.gartevan.repairrent.feature.me

import android.os.Bundle
import android.widget.Button
import com.gartevan.repairrent.R
import com.gartevan.repairrent.feature.BaseActivity
import com.gartevan.repairrent.util.Navigator
import com.gartevan.repairrent.view.Header

class OrderCacleActivity: BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_cancle)
        setupBackNavigation()
        findViewById<Header>(R.id.Uiheader).onRightListener = {
            Navigator.goHome(this)
        }

        findViewById<Button>(R.id.btn_return_home).setOnClickListener {
            // The button goes through goMain, while the header action uses goHome.
            Navigator.goMain(this)
        }
    }

}
