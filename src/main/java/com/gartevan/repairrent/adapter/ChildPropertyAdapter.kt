/*
 * Binds each Second entry of a goods property group to one row showing its name and its vals text;
 * GoodPropertiesAdapter creates one of these per group as the inner list.
 */
package com.gartevan.repairrent.adapter

import android.support.v7.widget.RecyclerView
import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper
import com.gartevan.repairrent.R
import com.gartevan.repairrent.bean.GoodPropertiBean

class ChildPropertyAdapter(recyclerView: RecyclerView) : BGARecyclerViewAdapter<GoodPropertiBean.Result.Properties.Second>(recyclerView,R
.layout.child_good_propeitem) {

    override fun fillData(helper: BGAViewHolderHelper, position: Int, model: GoodPropertiBean.Result.Properties.Second) {
        helper.setText(R.id.tv_proname,model.name)
        helper.setText(R.id.tv_provalue,model.vals)
    }

}
