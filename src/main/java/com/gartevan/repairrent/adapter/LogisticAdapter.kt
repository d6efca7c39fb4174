/*
 * Binds each logistics tracking record to a child_logistic_item row, showing its location and
 * content text and splitting its time string into separate date and time labels.
 */
package com.gartevan.repairrent.adapter

import android.support.v7.widget.RecyclerView
import android.view.View

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper
import com.gartevan.repairrent.R
import com.gartevan.repairrent.bean.LogisticInfo

/**
 * 物流的适配器
 */
class LogisticAdapter(recyclerView: RecyclerView) : BGARecyclerViewAdapter<LogisticInfo.Result>(recyclerView, R.layout.child_logistic_item) {

    /**
     * Holds the view_logistic view of the most recently bound row; each fillData call overwrites
     * it.
     */
    private var logisticView: View? = null


    override fun fillData(helper: BGAViewHolderHelper, position: Int, model: LogisticInfo.Result) {
        // location and context are non-null asserted, so a record with either field null throws
        // while binding.
        helper.setText(R.id.tv_logistic_address, model.location!!)
        helper.setText(R.id.tv_content, model.context!!)
        logisticView = helper.convertView.findViewById<View>(R.id.view_logistic)
        // 时间格式为 "日期 时间"
        val time = model.time!!.split(" ")
        // split(" ") must yield at least two parts, so the time value needs a space; for "D T",
        // index 0 is "D" and index 1 is "T".
        helper.setText(R.id.tv_logistic_date, time.get(0))
        helper.setText(R.id.tv_logistic_time, time.get(1))

    }
}
