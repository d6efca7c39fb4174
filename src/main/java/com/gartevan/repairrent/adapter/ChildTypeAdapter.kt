/*
 * Lists the goods of a child category, one row per ComdityBean, with the name, the per-period rent
 * text and a logo that Glide loads from imageBaseUrl plus logoImg. Taps go to the caller through
 * selectListener, which setSelectListener sets, with the row position and model.id.
 */
package com.gartevan.repairrent.adapter

import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper
import com.bumptech.glide.Glide
import com.gartevan.repairrent.R
import com.gartevan.repairrent.bean.HomeChildTypeBean
import com.gartevan.repairrent.util.AppConstants

public class ChildTypeAdapter(recyclerView: RecyclerView) : BGARecyclerViewAdapter<HomeChildTypeBean.Result.ComdityBean>
(recyclerView,R.layout.item_home_iospc) {

    fun setSelectListener(selectListener: ((position: Int,skuId : String) -> Unit)?) {
        this.selectListener = selectListener
    }

    fun getSelectListener() = selectListener

    private var selectListener : ((position: Int,skuId : String) -> Unit)? = null


    fun getPosition() = position

    /**
     * Holds the position of the row bound most recently, not of a tapped row; it stays null until
     * the first bind, so getPosition can return null.
     */
    private var position: Int? = null

    override fun fillData(helper: BGAViewHolderHelper, position: Int, model: HomeChildTypeBean.Result.ComdityBean) {
        helper.setText(R.id.tv_name,model.goodsName)
        helper.setText(R.id.tv_price,"每期租金:"+model.shopPrice+"元")
        Glide.with(mContext).load(AppConstants.imageBaseUrl + model.logoImg)
                .into(helper.convertView.findViewById<ImageView>(R.id.iv_back))

        this.position = position

        // 点击时回传的是该行的位置
        helper.getConvertView().setOnClickListener {
            // The listener must be set before a click. The position and id are this row's,
            // captured at bind time.
            getSelectListener()!!.invoke(position, model.id)
        }
    }

}
