/*
 * Binds BaseResultData rows in the child_item_invest layout, each showing a fixed name and a
 * BGAProgressBar set to 50.
 */
package com.gartevan.repairrent.adapter

import android.os.Build
import android.support.v7.widget.RecyclerView
import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper
import cn.bingoogolapple.progressbar.BGAProgressBar
import com.gartevan.repairrent.R
import com.gartevan.repairrent.bean.BaseResultData

class InvestChildAdapter(recyclerView: RecyclerView): BGARecyclerViewAdapter<BaseResultData>(recyclerView,R.layout.child_item_invest){

    /**
     * The two-argument animated setProgress needs API level 24; older devices set the progress
     * without animation.
     */
    override fun fillData(helper: BGAViewHolderHelper, position: Int, model: BaseResultData) {

        // The text and progress are the same on every row; the model and position are not read, so
        // only the number of items decides what is shown.
        helper.setText(R.id.Ui_tv_goodsname,"苹果笔记本")
        val progressbar = helper.convertView.findViewById<BGAProgressBar>(R.id.pb_main)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) progressbar.setProgress(50,true) else progressbar.progress = 50

    }
}
