/*
 * Shows a screen with two buttons that each navigate away and then close it: one opens photo
 * capture through Navigator, the other opens the order list.
 */
package com.gartevan.repairrent.feature.home

import android.content.Context
import android.os.Bundle
import com.gartevan.repairrent.R
import com.gartevan.repairrent.feature.BaseActivity
import com.gartevan.repairrent.util.AppManager
import com.gartevan.repairrent.util.Navigator
import kotlinx.android.synthetic.main.activity_ordersucces.*

class OrderSuccessActivity : BaseActivity() {
    private lateinit var context: Context

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ordersucces)
        setupBackNavigation()
        AppManager.get().add(this)
        context = this
        btn_take_photo.setOnClickListener {
            Navigator.openPhotoCapture(this)
            // Finishing right after navigating drops this screen from the back stack, so going
            // back from the next screen does not return here.
            finish()
        }
        btn_see_order.setOnClickListener {
            Navigator.openOrderList(this)
            finish()
        }
    }

}
