/*
 * Lists a bill's repayment installments, showing period, due date, amount and a status label per
 * row. isRepayment decides whether the row is enabled and how it is coloured. Row taps go to
 * clickListener with the position, the installment id and the model.
 */
package com.gartevan.repairrent.adapter

import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper
import com.gartevan.repairrent.R
import com.gartevan.repairrent.bean.BillList

/**
 * 还款列表适配器
 */
class RepaymentAdapter (recyclerView: RecyclerView) : BGARecyclerViewAdapter<BillList.Result.Repayments>(recyclerView, R.layout.item_leaseperiod) {
    /**
     * Called with the row position, model.id and the whole installment.
     */
    var clickListener: ((Int, String, BillList.Result.Repayments) -> Unit)? = null

    override fun fillData(helper: BGAViewHolderHelper, position: Int, model: BillList.Result.Repayments) {
        helper.setText(R.id.tv_lease_period, "${model.leasePeriod}期")
        helper.setText(R.id.tv_repaytime, "还款日期:${model.repayTime}")
        helper.setText(R.id.tv_repay_price, "应还款金额:${model.actualPrice}")
        // UNPAID maps to 待付款, both PAID and CLOSE map to 已结清, and "UNKOWN" maps to 处理中; any other
        // status leaves the recycled row's previous label.
        if (model.status =="UNPAID") {
            //可还款
            helper.setText(R.id.tv_lease_status, "待付款")
        } else if (model.status =="PAID") {
            //已还款
            helper.setText(R.id.tv_lease_status, "已结清")
        } else if (model.status =="CLOSE") {
            //已还款
            helper.setText(R.id.tv_lease_status, "已结清")
        } else if (model.status =="UNKOWN") {
            //处理中
            helper.setText(R.id.tv_lease_status, "处理中")
        }

        //可还款
        if (model.isRepayment == "1") {
            // "1" enables the row with grey text and a teal status; "2" disables it and greys all
            // four texts; other values keep the recycled row's previous state.
            val itemView = helper.convertView
            itemView.setClickable(true)
            itemView.setEnabled(true)

            itemView.findViewById<TextView>(R.id.tv_lease_period).setTextColor(Color.parseColor("#666666"))
            itemView.findViewById<TextView>(R.id.tv_repaytime).setTextColor(Color.parseColor("#666666"))
            itemView.findViewById<TextView>(R.id.tv_repay_price).setTextColor(Color.parseColor("#666666"))
            itemView.findViewById<TextView>(R.id.tv_lease_status).setTextColor(Color.parseColor("#00c0a3"))

        } else if (model.isRepayment == "2") {
            val itemView = helper.convertView
            itemView.setClickable(false)
            itemView.setEnabled(false)

            itemView.findViewById<TextView>(R.id.tv_lease_period).setTextColor(Color.parseColor("#d0d0d0"))
            itemView.findViewById<TextView>(R.id.tv_repaytime).setTextColor(Color.parseColor("#d0d0d0"))
            itemView.findViewById<TextView>(R.id.tv_repay_price).setTextColor(Color.parseColor("#d0d0d0"))
            itemView.findViewById<TextView>(R.id.tv_lease_status).setTextColor(Color.parseColor("#d0d0d0"))
        }
        // setOnClickListener marks the view clickable again, but rows disabled above with
        // isRepayment "2" still do not perform clicks.
        helper.convertView.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // position is the one captured at bind time.
                clickListener?.invoke(position, model.id, model)

            }
        })
    }
}
