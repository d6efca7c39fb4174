package com.gartevan.repairrent.feature.home.viewholder

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.gartevan.repairrent.adapter.HomeItemAdapter
import com.gartevan.repairrent.bean.ActivityItem
import com.gartevan.repairrent.util.Navigator
import com.jude.easyrecyclerview.adapter.BaseViewHolder

/**
 * Home list row of an activity's goods (target 1): a two-column grid of its goods, as in the
 * activity zone; a tap opens the good.
 */
class HomeItemViewHolder(parent: ViewGroup?) : BaseViewHolder<ActivityItem>(RecyclerView(parent!!.context)) {

    private val adapter = HomeItemAdapter(itemView as RecyclerView)

    init {
        val recyclerView = itemView as RecyclerView
        recyclerView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        recyclerView.layoutManager = GridLayoutManager(itemView.context, 2)
        recyclerView.adapter = adapter
        adapter.setSelectListener { _, skuId ->
            Navigator.openGoodsDetail(itemView.context, skuId)
        }
    }

    override fun setData(data: ActivityItem) {
        adapter.setData(data.itemList)
    }
}
