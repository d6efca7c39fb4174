/*
 * Chooses a row layout for each ActivityItem from its target value: getViewType turns target into
 * a view type, and OnCreateViewHolder turns that type into a holder.
 */
package com.gartevan.repairrent.adapter

import android.content.Context
import android.view.ViewGroup
import com.gartevan.repairrent.bean.ActivityItem
import com.gartevan.repairrent.feature.home.viewholder.HomeChildViewHolder
import com.gartevan.repairrent.feature.home.viewholder.HomeItemViewHolder
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter

class ActivityAdapter(context: Context) : RecyclerArrayAdapter<ActivityItem>(context) {

    private val typeFirst = 0
    private val typeSecond = 1
    private val typeThird = 2

    /**
     * Any type other than typeFirst, including whatever the base class returns, gets a
     * HomeChildViewHolder.
     */
    override fun OnCreateViewHolder(group: ViewGroup?, viewType: Int): BaseViewHolder<ActivityItem> {

        if (viewType == typeFirst) {
            return HomeItemViewHolder(group)
        } else if (viewType == typeSecond) {
            return HomeChildViewHolder(group)
        } else return HomeChildViewHolder(group)
    }

    /**
     * For example, target 1 gives 0 and a HomeItemViewHolder, and target 2 gives 1 and a
     * HomeChildViewHolder; any other target falls back to the base class's view type.
     */
    override fun getViewType(position: Int): Int {
        return if (getItem(position).target == 1) {
            typeFirst
        } else if (getItem(position).target == 2) {
            typeSecond
        } else super.getViewType(position)
    }
}
