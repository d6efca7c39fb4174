/*
 * Shows a goods item's property groups: each row displays the group name and a nested vertical
 * list of that group's Second entries, which a ChildPropertyAdapter fills.
 */
package com.gartevan.repairrent.adapter

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper
import com.gartevan.repairrent.R
import com.gartevan.repairrent.bean.GoodPropertiBean

class GoodPropertiesAdapter(recyclerView: RecyclerView,private val context: Context) : BGARecyclerViewAdapter<GoodPropertiBean.Result.Properties
>(recyclerView, R.layout.view_good_properties){

    override fun fillData(helper: BGAViewHolderHelper, position: Int, model: GoodPropertiBean.Result.Properties) {

        helper.setText(R.id.prope_name,model.name)

        val mSecond = model.second

        val propeItem = helper.convertView.findViewById<RecyclerView>(R.id.prope_recycleview)

        // A new inner adapter and layout manager are made on every bind, so a recycled row never
        // shows the previous group's entries.
        val propertyAdapter = ChildPropertyAdapter(propeItem)

        propertyAdapter.setData(mSecond)

        val layoutManager = LinearLayoutManager(context)

        layoutManager.orientation = LinearLayoutManager.VERTICAL

        propeItem.layoutManager = layoutManager

        propeItem.adapter = propertyAdapter
    }



}
