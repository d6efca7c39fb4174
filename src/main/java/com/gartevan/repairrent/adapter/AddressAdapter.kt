/*
 * Shows shipping addresses, one row per AddressBean.Result, and reports row actions through two
 * callbacks that the caller sets. fillData writes the receiver, the joined province, city,
 * district and street text and the phone, then marks the default address with an icon and shows a
 * checkbox on every other row. Checking that box reports the row's id through checkListener, the
 * delete icon reports position and id through selectListener, and the edit icon opens the edit
 * screen directly. position and addressId keep the values from the latest such action, so a caller
 * can read them back with the getters after a callback.
 */
package com.gartevan.repairrent.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper
import com.gartevan.repairrent.R
import com.gartevan.repairrent.bean.AddressBean
import com.gartevan.repairrent.util.Navigator

class AddressAdapter(recyclerView: RecyclerView) : BGARecyclerViewAdapter<AddressBean.Result>(recyclerView, R.layout.item_address) {

    /**
     * This field and the other view fields hold the views of whichever row was bound last; each
     * fillData call overwrites them.
     */
    private var checkbox_default: CheckBox? = null

    fun setPosition(position: Int) {
        this.position = position
    }

    fun getPosition() = position

    private var position = 0

    fun setAddressId(addressId: String?) {
        this.addressId = addressId
    }

    fun getAddressId() : String?{return addressId}

    private var addressId : String? = null

    private var Iv_address_delete : ImageView? = null

    private var Iv_address_editor : ImageView? = null

    private var Iv_checked : ImageView? = null

    private var selectListener : ((position : Int,  addressId : String) -> Unit)? = null

    fun setSelectListener(selectListener : ((position : Int,  addressId : String) -> Unit)?){
        this.selectListener = selectListener
    }

    fun getSelectListener() = selectListener

    private var checkListener : ((id : String) -> Unit)?  = null
    fun setCheckListener(checkListener : ((id : String) -> Unit)?){
        this.checkListener = checkListener
    }

    fun getCheckListener() = checkListener

    override fun fillData(helper: BGAViewHolderHelper, position: Int, model: AddressBean.Result) {

        helper.setText(R.id.Tv_receiver,"收货人："+model.receiver)
        helper.setText(R.id.Tv_recaddress,model.province+model.city+model.district+model.address)
        helper.setText(R.id.Tv_reciver_phone,model.mobile)

        checkbox_default = helper.convertView.findViewById(R.id.Check_default)
        Iv_address_delete = helper.convertView.findViewById(R.id.Iv_address_delete)
        Iv_address_editor = helper.convertView.findViewById(R.id.Iv_address_editor)
        Iv_checked  = helper.convertView.findViewById(R.id.iv_checked)

        if (model.isDefault == "Y"){
            Iv_checked!!.visibility = View.VISIBLE
            checkbox_default!!.visibility = View.GONE
        }else{
            // A recycled row may still be checked from an earlier bind; unchecking it here does
            // not reach the caller, because the listener only acts on a checked state.
            checkbox_default!!.isChecked = false
            Iv_checked!!.visibility = View.GONE
            checkbox_default!!.visibility = View.VISIBLE
        }

        checkbox_default!!.setOnCheckedChangeListener { compoundButton: CompoundButton, isChecked: Boolean ->
            if (isChecked){
                setAddressId(model.id)
                // checkListener must be set before the user checks a box, and model.id must be
                // non-null, or the !! throws.
                checkListener!!.invoke(addressId!!)
            }
        }

        Iv_address_editor!!.setOnClickListener {
            Navigator.openEditAddress(mContext,model)
        }
        Iv_address_delete!!.setOnClickListener {
            // position here is the fillData parameter captured at bind time, not the field.
            setPosition(position)
            setAddressId(model.id)
            selectListener?.invoke(getPosition(),addressId!!)
        }
    }
}
