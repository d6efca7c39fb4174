package com.gartevan.repairrent.feature.home.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.gartevan.repairrent.R
import com.gartevan.repairrent.adapter.IosAreaImageListener
import com.gartevan.repairrent.adapter.IosAreaMoreListener
import com.gartevan.repairrent.adapter.IosAreaSecondListener
import com.gartevan.repairrent.bean.ActivityItem
import com.gartevan.repairrent.util.AppConstants
import com.gartevan.repairrent.util.Navigator
import com.jude.easyrecyclerview.adapter.BaseViewHolder

/**
 * Home list row of an activity zone: its name and picture. The picture, "more" and the second
 * tile open the zone (the IosArea listeners read the activity from the view's tag); the first
 * tile opens the zone's first good.
 */
class HomeChildViewHolder(parent: ViewGroup?) : BaseViewHolder<ActivityItem>(parent, R.layout.item_home_iosare) {

    override fun setData(data: ActivityItem) {
        itemView.findViewById<TextView>(R.id.ui_tv_ios_area).text = data.name
        val picture = itemView.findViewById<ImageView>(R.id.home_iosarea_view)
        Glide.with(itemView.context).load(AppConstants.activityImgSrc + data.imgUrl).into(picture)
        picture.tag = data
        picture.setOnClickListener(IosAreaImageListener)
        val more = itemView.findViewById<View>(R.id.ios_area_more)
        more.tag = data
        more.setOnClickListener(IosAreaMoreListener)
        val second = itemView.findViewById<View>(R.id.Relay_iosarea2)
        second.tag = data
        second.setOnClickListener(IosAreaSecondListener)
        itemView.findViewById<View>(R.id.Relay_iosarea1).setOnClickListener {
            val good = data.itemList.firstOrNull()
            if (good != null) {
                Navigator.openGoodsDetail(itemView.context, good.skuId)
            }
        }
    }
}
