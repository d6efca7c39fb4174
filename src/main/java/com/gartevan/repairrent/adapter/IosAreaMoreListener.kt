package com.gartevan.repairrent.adapter

import android.view.View
import com.gartevan.repairrent.bean.ActivityItem
import com.gartevan.repairrent.util.AppConstants
import com.gartevan.repairrent.util.Navigator

/** Opens the activity zone of the ActivityItem in the clicked view's tag. */
internal object IosAreaMoreListener : View.OnClickListener {
    override fun onClick(v: View?) {
        val item = v?.tag as? ActivityItem ?: return
        Navigator.openArea(v.context, item.pid, AppConstants.activityImgSrc + item.imgUrl, item.name)
    }
}
