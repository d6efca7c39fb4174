/*
 * Lists BaseResultData rows in the item_invost layout and reports a tapped row's position to an
 * optional click listener.
 */
package com.gartevan.repairrent.adapter

import android.support.v7.widget.RecyclerView
import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper
import com.gartevan.repairrent.R
import com.gartevan.repairrent.bean.BaseResultData

public class InvestAdapter(recyclerView: RecyclerView ) : BGARecyclerViewAdapter<BaseResultData>(recyclerView, R.layout.item_invost) {

    fun setClickListener(clickListener: ((position: Int) -> Unit)?) {
        this.clickListener = clickListener
    }

    fun getClickListener() = clickListener

    private var clickListener :((position: Int) -> Unit)? = null

    override fun fillData(helper: BGAViewHolderHelper, position: Int, model: BaseResultData) {

        // Every row gets the same fixed name text; the model is not read when binding.
        helper.setText(R.id.Ui_tv_goodsname,"VIVO")

        helper.getConvertView().setOnClickListener {
            setSelectedPosition(position)
            clickListener?.invoke(position)
        }
    }

    /**
     * Keeps the last tapped position, written before the listener runs; it is 0 until the first
     * tap.
     */
    private var selectedPosition : Int = 0
    private fun setSelectedPosition(position: Int) {
        this.selectedPosition = position
    }
}
