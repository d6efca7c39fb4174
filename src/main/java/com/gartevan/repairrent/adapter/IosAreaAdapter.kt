/*
 * Binds every row to the same layout: a constant title, a banner image loaded by Glide from a
 * bundled mipmap, and four click targets. The row's model and position are never read, so all rows
 * look and act alike. The "more" area, the banner and the second tile all end up in
 * IosAreaMoreListener's handler. That handler navigates only when the clicked view's tag holds an
 * ActivityItem and otherwise returns without doing anything.
 */
package com.gartevan.repairrent.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper
import com.bumptech.glide.Glide
import com.gartevan.repairrent.R
import com.gartevan.repairrent.bean.BaseResultData
import com.gartevan.repairrent.util.Navigator

class IosAreaAdapter(recyclerView: RecyclerView) : BGARecyclerViewAdapter<BaseResultData>(recyclerView, R.layout.item_home_iosare) {

    override fun fillData(helper: BGAViewHolderHelper, position: Int, model: BaseResultData) {

        helper.setText(R.id.ui_tv_ios_area,	"原机二手机专区")

        Glide.with(mContext).load(R.mipmap.cus_banner).into(helper.convertView.findViewById<ImageView>(R.id.home_iosarea_view))

        helper.convertView.findViewById<LinearLayout>(R.id.ios_area_more).setOnClickListener(IosAreaMoreListener)


        // The banner uses a separate listener object but behaves exactly like the "more" area.
        helper.convertView.findViewById<ImageView>(R.id.home_iosarea_view).setOnClickListener(IosAreaImageListener)


        //跳转到商品详情
        helper.convertView.findViewById<RelativeLayout>(R.id.Relay_iosarea1).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The first tile goes straight to goods detail through Navigator and does not read
                // the view's tag.
                Navigator.openGoodsDetailById("", mContext)
            }
        })

        //二手机栏目
        helper.convertView.findViewById<RelativeLayout>(R.id.Relay_iosarea2).setOnClickListener(IosAreaSecondListener)

    }


  }
