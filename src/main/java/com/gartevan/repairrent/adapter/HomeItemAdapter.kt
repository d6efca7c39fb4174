/*
 * Shows home-page SKU items with an image, the name and the per-period rent, and reports a tapped
 * row to the caller. On a tap, the row's position and skuId are first stored in selectedPosition
 * and selectedSkuId and then passed to selectListener, so the two fields always match the last
 * reported tap.
 */
package com.gartevan.repairrent.adapter

import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper
import com.bumptech.glide.Glide
import com.gartevan.repairrent.R
import com.gartevan.repairrent.bean.HomeItem
import com.gartevan.repairrent.util.AppConstants

class HomeItemAdapter(recyclerView: RecyclerView ) : BGARecyclerViewAdapter<HomeItem>(recyclerView, R.layout.item_home_iospc){

    //已选择的item的位置
    private var selectedPosition : Int? = null
    //已选择的商品sku的ID
    private var selectedSkuId : String? = null

    private fun setSelectedPosition(position: Int) {
        this.selectedPosition = position
    }

    private fun setSelectedSkuId(selectedSkuId: String?) {
        this.selectedSkuId = selectedSkuId
    }

    fun setSelectListener(selectListener: ((position: Int,skuId : String) -> Unit)?) {
        this.selectListener = selectListener
    }
    fun getSelectListener() = selectListener

    private var selectListener : ((position: Int,skuId : String) -> Unit)? = null

    override fun fillData(helper: BGAViewHolderHelper, position: Int, model: HomeItem) {

        // The model's skuImg is appended to the imageBaseUrl prefix to form the image address.
        Glide.with(mContext).load(AppConstants.imageBaseUrl + model.skuImg)
                .into(helper.convertView.findViewById<ImageView>(R.id.iv_back))

        helper.setText(R.id.tv_name,model.skuGoodsName)
        helper.setText(R.id.tv_price,"每期租金:"+model.skuPrice+"元")

        // A tap throws if no listener has been set or if model.skuId is null, because both are
        // forced with !!.
        helper.getConvertView().setOnClickListener {
            setSelectedPosition(position)
            setSelectedSkuId(model.skuId)
            getSelectListener()!!.invoke(selectedPosition!!,selectedSkuId!!)
        }
    }
}
