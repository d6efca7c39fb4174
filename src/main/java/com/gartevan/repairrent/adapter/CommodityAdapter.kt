/*
 * Lists commodities with the name, the per-period rent and a logo loaded by Glide, and passes a
 * tapped row's position and id to an optional clickListener.
 */
package com.gartevan.repairrent.adapter

import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper
import com.bumptech.glide.Glide
import com.gartevan.repairrent.R
import com.gartevan.repairrent.bean.CommodityBean
import com.gartevan.repairrent.util.AppConstants

public class CommodityAdapter(recyclerView: RecyclerView) : BGARecyclerViewAdapter<CommodityBean.Result>(recyclerView,R.layout.item_home_iospc) {

    private var clickListener : ((Int,String) -> Unit)? = null

    fun setClickListener(clickListener: ((position: Int,id : String) -> Unit)?) {
        this.clickListener = clickListener
    }

    fun getClickListener() = clickListener

    fun setPosition(position : Int){
        this.position = position
    }

    /**
     * Set only when a row is tapped, so it keeps the last tapped position and is 0 before any tap.
     */
    private var position : Int = 0

    override fun fillData(helper: BGAViewHolderHelper, position: Int, model: CommodityBean.Result) {

        helper.setText(R.id.tv_name,model.goodsName)
        helper.setText(R.id.tv_price,"每期租金:"+model.shopPrice+"元")
        Glide.with(mContext).load(AppConstants.imageBaseUrl + model.logoImg)
                .into(helper.convertView.findViewById<ImageView>(R.id.iv_back))

        helper.getConvertView().setOnClickListener {
            setPosition(position)
            // With the safe call, a tap when no listener is set only records the position;
            // position is the fillData parameter captured at bind time, not the field.
            clickListener?.invoke(position,model.id)
        }
    }


}
