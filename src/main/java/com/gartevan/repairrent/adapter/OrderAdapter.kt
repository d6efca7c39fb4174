/*
 * Renders each order row with its text fields and a rounded Glide thumbnail. It chooses a status
 * label and which of three buttons to show (status, confirm receipt, pay) from the combination of
 * orderStatus, deliveryStatus and returnStatus. Clicks on the row and on each button are forwarded
 * to nullable lambda fields that the host assigns; while a field is null, that click does nothing.
 * A row click also refreshes the previously selected row and then records the tapped position.
 */
package com.gartevan.repairrent.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.ImageView

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper
import com.bumptech.glide.Glide
import com.gartevan.repairrent.R
import com.gartevan.repairrent.bean.OrderBean
import com.gartevan.repairrent.util.AppConstants
import com.gartevan.repairrent.view.ui.RoundedCornerTransform

/**
 * 订单的适配器
 */
class OrderAdapter(recycleview: RecyclerView) : BGARecyclerViewAdapter<OrderBean.Result>(recycleview, R.layout.child_order_fragment) {
    /**
     * Invoked on a row tap with position, orderId, orderStatus, returnStatus, deliveryStatus and
     * repaymentType, in that order; returnStatus comes before deliveryStatus.
     */
    var itemClickListener: ((Int, String, String, String, String, String) -> Unit)? = null//条目点击
    /**
     * Gets the whole order because btn_order_status means "取消订单" or "查看物流" depending on state, so
     * the handler must inspect the model to tell them apart.
     */
    var orderStatusClickListener: ((Int, OrderBean.Result) -> Unit)? = null//订单状态
    /**
     * Receives the row position and the orderId of the order whose confirm-receipt button was
     * tapped.
     */
    var confirmCollectListener: ((Int, String) -> Unit)? = null//确认收货
    /**
     * Fired from btn_need_pay, whose text is "待支付" or "预约还机" depending on repaymentType.
     */
    var needPayListener: ((Int, OrderBean.Result) -> Unit)? = null//需付款
    /**
     * Starts at 0 and is updated only by row clicks; the value it held is refreshed via
     * notifyItemChanged before being replaced.
     */
    private var selectedPosition: Int = 0//选中的位置

    /**
     * Called by the BGA base adapter for each bound row. It sets text, loads the image, walks the
     * status branches top to bottom and then attaches fresh click listeners that capture this
     * row's position and model.
     */
    override fun fillData(helper: BGAViewHolderHelper, position: Int, model: OrderBean.Result) {
        helper.setText(R.id.tvgoods_name, model.goodsName)
        helper.setText(R.id.tv_order_no, "订单编号:${model.orderNo}")
        helper.setText(R.id.tv_property, "规格:${model.specifications}")
        helper.setText(R.id.tvgoods_price, "商品租金:${model.totalRent}")
        helper.setText(R.id.tv_actualprice, "需付款:¥${model.actualPrice}")
        helper.setText(R.id.tv_service, "商品意外保障服务:¥${model.serviceFullAmoun}")


        // The image URL is AppConstants.imageBaseUrl concatenated with thumbImg, and
        // RoundedCornerTransform is given a radius argument of 6.
        Glide.with(mContext)
                .load(AppConstants.imageBaseUrl + model.thumbImg)
                .transform(RoundedCornerTransform(mContext, 6))
                .into(helper.convertView.findViewById<ImageView>(R.id.Iview_goods))

        /**
         * 根据订单不同状态显示不同样式
         */
        if (model.orderStatus == "NEW") {
            //待确认
            helper.setText(R.id.tv_order_status, "待确认")
            // btn_order_status serves both as cancel and as view-logistics, so every branch that
            // shows it sets its text.
            helper.convertView.findViewById<Button>(R.id.btn_order_status).setText("取消订单")
            //取消订单按钮显示
            helper.convertView.findViewById<Button>(R.id.btn_order_status).setVisibility(View.VISIBLE)
            //确认收货按钮隐藏
            helper.convertView.findViewById<Button>(R.id.btn_cofirm_coolect).setVisibility(View.GONE)
            //待支付按钮隐藏,
            helper.convertView.findViewById<Button>(R.id.btn_need_pay).setVisibility(View.GONE)

        } else if (model.orderStatus == "CHECK" && model.deliveryStatus == "DELIVERY" ||
                model.orderStatus == "PROCESSING" && model.deliveryStatus == "DELIVERY"||
                model.orderStatus == "PROCESSING" && model.deliveryStatus == "UNDELIVERY") {
            //发货中
            helper.setText(R.id.tv_order_status, "发货中")
            // && binds tighter than ||, so this branch matches exactly CHECK+DELIVERY,
            // PROCESSING+DELIVERY or PROCESSING+UNDELIVERY; CHECK+UNDELIVERY falls through to the
            // final 审核中 branch.
            helper.convertView.findViewById<Button>(R.id.btn_order_status).setText("查看物流")
            //物流信息按钮显示
            helper.convertView.findViewById<Button>(R.id.btn_order_status).setVisibility(View.VISIBLE)
            //确认收货按钮显示
            helper.convertView.findViewById<Button>(R.id.btn_cofirm_coolect).setVisibility(View.VISIBLE)
            //待支付按钮隐藏
            helper.convertView.findViewById<Button>(R.id.btn_need_pay).setVisibility(View.GONE)

        } else if (
                (model.orderStatus == "PROCESSING" && model.deliveryStatus == "SIGN")
                ||
                (model.orderStatus == "RETURN" && model.returnStatus == "RESERVATION")) {
            //租赁中
            helper.setText(R.id.tv_order_status, "租赁中")
            //物流信息按钮隐藏
            helper.convertView.findViewById<Button>(R.id.btn_order_status).setVisibility(View.GONE)
            //确认收货按钮隐藏
            helper.convertView.findViewById<Button>(R.id.btn_cofirm_coolect).setVisibility(View.GONE)
            //待支付按钮显示
            if (model.repaymentType == "1") {
                // repaymentType "1" labels the button "待支付", "2" labels it "预约还机"; any other value
                // leaves the text from the view's previous bind.
                helper.convertView.findViewById<Button>(R.id.btn_need_pay).setText("待支付")
            } else if (model.repaymentType == "2") {
                helper.convertView.findViewById<Button>(R.id.btn_need_pay).setText("预约还机")
            }
            // The pay button is shown in this state whatever repaymentType is.
            helper.convertView.findViewById<Button>(R.id.btn_need_pay).setVisibility(View.VISIBLE)
        } else if (model.orderStatus == "RETURN" && model.returnStatus == "RESTITUTION") {
            //还机中
            helper.setText(R.id.tv_order_status, "还机中")
            //物流信息按钮隐藏
            helper.convertView.findViewById<Button>(R.id.btn_order_status).setVisibility(View.GONE)
            //确认收货按钮隐藏
            helper.convertView.findViewById<Button>(R.id.btn_cofirm_coolect).setVisibility(View.GONE)
            //待支付按钮隐藏
            helper.convertView.findViewById<Button>(R.id.btn_need_pay).setVisibility(View.GONE)
        } else if (model.orderStatus == "RETURN" && model.returnStatus == "FAILURE") {
            //还机失败
            helper.setText(R.id.tv_order_status, "还机失败")
            //物流信息按钮隐藏
            helper.convertView.findViewById<Button>(R.id.btn_order_status).setVisibility(View.GONE)
            //确认收货按钮隐藏
            helper.convertView.findViewById<Button>(R.id.btn_cofirm_coolect).setVisibility(View.GONE)
            //待支付按钮隐藏
            helper.convertView.findViewById<Button>(R.id.btn_need_pay).setVisibility(View.GONE)
        } else if (model.orderStatus == "FULFIL") {
            //已完成
            helper.setText(R.id.tv_order_status, "已完成")
            //物流信息按钮隐藏
            helper.convertView.findViewById<Button>(R.id.btn_order_status).setVisibility(View.GONE)
            //确认收货按钮隐藏
            helper.convertView.findViewById<Button>(R.id.btn_cofirm_coolect).setVisibility(View.GONE)

            //待支付按钮隐藏
            helper.convertView.findViewById<Button>(R.id.btn_need_pay).setVisibility(View.GONE)
        } else if (model.orderStatus == "CANCEL") {
            //已取消
            helper.setText(R.id.tv_order_status, "已取消")
            //物流信息按钮隐藏
            helper.convertView.findViewById<Button>(R.id.btn_order_status).setVisibility(View.GONE)
            //确认收货按钮隐藏
            helper.convertView.findViewById<Button>(R.id.btn_cofirm_coolect).setVisibility(View.GONE)
            //待支付按钮隐藏
            helper.convertView.findViewById<Button>(R.id.btn_need_pay).setVisibility(View.GONE)
        }else if (model.orderStatus == "CHECK" && model.deliveryStatus == "UNDELIVERY") {
            //审核中
            helper.setText(R.id.tv_order_status, "审核中")
            //物流信息按钮隐藏
            helper.convertView.findViewById<Button>(R.id.btn_order_status).setVisibility(View.GONE)
            //确认收货按钮隐藏
            helper.convertView.findViewById<Button>(R.id.btn_cofirm_coolect).setVisibility(View.GONE)
            //待支付按钮隐藏
            helper.convertView.findViewById<Button>(R.id.btn_need_pay).setVisibility(View.GONE)
        }

        // When no status branch above matched, the label and button visibility keep whatever the
        // recycled view showed before. Listeners are reattached on every bind so the captured
        // position and model belong to the current row.
        helper.convertView.findViewById<Button>(R.id.btn_need_pay).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // position is the value passed to this bind, not a fresh lookup at click time.
                needPayListener?.invoke(position, model)
            }
        })
        helper.convertView.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // The old selection is refreshed before it is replaced; with selectedPosition 0
                // and a tap on row 3, row 0 is rebound and selectedPosition becomes 3.
                notifyItemChanged(selectedPosition)
                selectedPosition=position
                // Argument order matches itemClickListener's declared parameter types.
                itemClickListener?.invoke(position, model.orderId, model.orderStatus, model.returnStatus,model.deliveryStatus,model.repaymentType)
            }
        })
        //点击订单状态
        helper.convertView.findViewById<Button>(R.id.btn_order_status).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Forwards the bound position and full model to the host.
                orderStatusClickListener?.invoke(position, model)
            }
        })

        //确认收货
        helper.convertView.findViewById<Button>(R.id.btn_cofirm_coolect).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // Only the orderId is passed, not the whole model.
                confirmCollectListener?.invoke(position, model.orderId)
            }
        })

    }
}
