/*
 * Shows parent categories and highlights one selected row. Clicking a row moves the highlight,
 * repaints the old and new rows, then reports the choice through listener.
 */
package com.gartevan.repairrent.adapter

import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper
import com.gartevan.repairrent.R
import com.gartevan.repairrent.bean.Typeparent

class TypeParentAdapter(recyclerView: RecyclerView) : BGARecyclerViewAdapter<Typeparent.TypeParentItem>(recyclerView, R.layout.child_type_parent) {
    /**
     * Starts at 0, so the first row is highlighted before any click.
     */
    private var selectedPosition = 0
    /**
     * Set only in the click handler, to the name of the last clicked item.
     */
    var selectedName = ""
    /**
     * Optional callback, invoked after the highlight has moved.
     */
    var listener: ((position:Int, model: Typeparent.TypeParentItem) -> Unit)? = null
    override fun fillData(helper: BGAViewHolderHelper, position: Int, model: Typeparent.TypeParentItem) {
        helper.setText(R.id.UITvType, model.name)
        // Both branches set a colour because recycled views keep the colour from their previous
        // binding.
        if (selectedPosition == position) {
            helper.convertView.findViewById<TextView>(R.id.UITvType).setTextColor(Color.parseColor("#00c0a3"))
        } else {
            helper.convertView.findViewById<TextView>(R.id.UITvType).setTextColor(Color.parseColor("#333333"))
        }
        helper.convertView.setOnClickListener(
                object :View.OnClickListener{
                    override fun onClick(v: View?) {
                        this@TypeParentAdapter.selectedName = model.name
                        // The old row is refreshed before selectedPosition changes so it rebinds
                        // in the unselected colour. For example, if row 0 is selected and row 3 is
                        // clicked, row 0 is notified, then row 3.
                        this@TypeParentAdapter.notifyItemChanged(selectedPosition)
                        this@TypeParentAdapter.selectedPosition = position
                        this@TypeParentAdapter.notifyItemChanged(position)
                        listener?.invoke(position, model)
                    }
                }
        )
    }
}
