/*
 * Shows the booking-success screen. Its header's left action calls Navigator.dialPhone with an
 * empty string, and its button opens the orders list through Navigator.
 */
package com.gartevan.repairrent.feature.me

import android.os.Bundle
import android.widget.Button
import com.gartevan.repairrent.R
import com.gartevan.repairrent.feature.BaseActivity
import com.gartevan.repairrent.util.AppManager
import com.gartevan.repairrent.util.Navigator

class YuyueSucActivity : BaseActivity() {
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_yuyue_success)
        setupBackNavigation()
        AppManager.get().add(this)
        // Assigning onLeftListener replaces any left-header action set earlier, including during
        // setupBackNavigation.
        findViewById<com.gartevan.repairrent.view.Header>(R.id.UIHeader).onLeftListener = { Navigator.dialPhone("", this) }
        findViewById<Button>(R.id.Return_order).setOnClickListener { Navigator.openOrders(this) }
    }
}
