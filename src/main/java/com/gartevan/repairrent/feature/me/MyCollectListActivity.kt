package com.gartevan.repairrent.feature.me

import android.os.Bundle
import com.gartevan.repairrent.R
import com.gartevan.repairrent.feature.BaseActivity
import com.gartevan.repairrent.util.AppManager
import com.gartevan.repairrent.view.Header

class MyCollectListActivity : BaseActivity() {
    var editMode = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mycollect)
        setupBackNavigation()
        AppManager.get().add(this)
        // Each tap flips editMode. The label names the next action: 保存 while managing, 管理 after,
        // so taps alternate between the two texts.
        findViewById<Header>(R.id.Uiheader).onRightListener = {
            if (editMode) {
                findViewById<Header>(R.id.Uiheader).setRightTxt("管理")
                editMode = false
            } else {
                findViewById<Header>(R.id.Uiheader).setRightTxt("保存")
                editMode = true
            }

        }

    }
}
