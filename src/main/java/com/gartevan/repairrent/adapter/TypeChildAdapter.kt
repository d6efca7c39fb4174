/*
 * Lists TypeChild.TypeParentItem entries through RecyclerArrayAdapter, which keeps the item list
 * and binding. This adapter only picks the holder.
 */
package com.gartevan.repairrent.adapter

import android.content.Context
import android.view.ViewGroup
import com.gartevan.repairrent.bean.TypeChild
import com.gartevan.repairrent.feature.type.adapter.ChildTypeViewHolder
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter

/**
 * @class TypeChildAdapter 分类二级标题适配器
 */
class TypeChildAdapter (context: Context?): RecyclerArrayAdapter<TypeChild.TypeParentItem>(context) {

    /**
     * Every view type gets a ChildTypeViewHolder, so one row layout serves all items.
     */
    override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<TypeChild.TypeParentItem> {
        return ChildTypeViewHolder(parent)
    }

}
