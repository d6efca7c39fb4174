/*
 * Shows one type of order as a list and turns taps on its rows into screen changes or confirmation
 * dialogs. newInstance stores the type in the arguments. onCreateView injects the presenter, reads
 * that type, asks for the first page and then wires the adapter and its three listeners. Presenter
 * results come back through showSuccess. An OrderBean fills the list, while a BaseResultData (the
 * reply to a cancel or confirm-receipt request) shows its message and reloads the list.
 */
package com.gartevan.repairrent.feature.me

import android.app.AlertDialog
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import com.gartevan.injection.ActivityComponentImpl
import com.gartevan.repairrent.R
import com.gartevan.repairrent.adapter.OrderAdapter
import com.gartevan.repairrent.bean.BaseResultData
import com.gartevan.repairrent.bean.OrderBean
import com.gartevan.repairrent.di.injection.PresenterFactory
import com.gartevan.repairrent.feature.MvpFragment
import com.gartevan.repairrent.feature.me.order.presenter.OrderPresenter
import com.gartevan.repairrent.ui.ToastUtils
import com.gartevan.repairrent.util.AppConstants
import com.gartevan.repairrent.util.Navigator

class OrderListFragment : MvpFragment() {
    lateinit var mpresenter: OrderPresenter
    private var adapter: OrderAdapter? = null
    private var orderType: String? = null
    /**
     * Only read and never changed here, so every load, including reloads after an action, asks for
     * page 1.
     */
    private var page = 1

    companion object {
//        订单列表
        fun newInstance(flag: String): OrderListFragment {
            var fragment: OrderListFragment
            fragment = OrderListFragment();
            var bundle: Bundle = Bundle();
            // The key "type" must match the read in onCreateView. Without it, orderType!! throws
            // there.
            bundle.putString("type", flag);
            fragment.setArguments(bundle);
            return fragment;
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View {
//        订单列表布局
        val view = inflater.inflate(R.layout.fragment_order, container, false)
        // Must run before the load below, because mpresenter is lateinit and is only set by this
        // injection.
        injectDependencies()

        orderType = arguments.getString("type")
        mpresenter.loadOrderList(page.toString(), orderType!!)



        val layoutmanager = LinearLayoutManager(activity)
        layoutmanager.orientation = LinearLayoutManager.VERTICAL;
        var recycleView = view.findViewById<RecyclerView>(R.id.recycleview)
        recycleView.layoutManager = layoutmanager;
        adapter = OrderAdapter(recycleView);
        recycleView.adapter = adapter;

        // A row tap opens the single-order screen only for NEW, CHECK with UNDELIVERY, PROCESSING
        // with DELIVERY, and CANCEL. Any other pair, for example CHECK with DELIVERY, or RETURN
        // with RESTITUTION, does nothing.
        adapter!!.itemClickListener = { _, orderId, orderStatus, returnStatus, deliveryStatus, repaymentType ->

//            1.新下单状态
            if (orderStatus == "NEW") {
                Navigator.openSingleStatusOrder(activity!!, orderId, orderStatus, returnStatus, deliveryStatus)
            } else if (orderStatus == "CHECK") {
                if (deliveryStatus == "UNDELIVERY") {
                    Navigator.openSingleStatusOrder(activity!!, orderId, orderStatus, returnStatus, deliveryStatus)
                }
            } else if (orderStatus == "PROCESSING") {
                if (deliveryStatus == "DELIVERY") {
                    Navigator.openSingleStatusOrder(activity!!, orderId, orderStatus, returnStatus, deliveryStatus)
                } else if (deliveryStatus == "SIGN" || orderStatus == "FULFIL") {
                }
            } else if (orderStatus == "CANCEL") {
                Navigator.openSingleStatusOrder(activity!!, orderId, orderStatus, returnStatus, deliveryStatus)
            } else if (orderStatus == "RETURN") {
                if (returnStatus == "RESTITUTION") {
                }
            }
        }

        // The status button depends on the pair of order and delivery status. NEW opens the cancel
        // dialog with orderNo. CHECK or PROCESSING with DELIVERY opens logistics with orderId.
        // RETURN with RESERVATION opens phone return with orderNo. Any other case does nothing.
        adapter!!.orderStatusClickListener = { _, order ->
            // 1.新下单状态
            if (order.orderStatus == "NEW") {
                showCancelDialog(order.orderNo)
            } else if (order.orderStatus == "CHECK") {
                if (order.deliveryStatus == "DELIVERY") {
                    Navigator.openLogistics(activity!!, order.orderId)
                }
            } else if (order.orderStatus == "PROCESSING") {

                if (order.deliveryStatus == "DELIVERY") {
                    Navigator.openLogistics(activity!!, order.orderId)
                } else if (order.deliveryStatus == "SIGN") {
                }
            } else if (order.orderStatus == "RETURN") {
                if (order.returnStatus == "RESERVATION") {
                    Navigator.openPhoneReturn(activity!!, order.orderNo)
                }
            }
        }

        // The second lambda value goes to showCollectDialog and ends up in
        // mpresenter.confirmReceipt.
        adapter!!.confirmCollectListener = { _, orderId ->
            showCollectDialog(orderId)

        }

        return view

    }


    /**
     * Builds a component around a PresenterFactory for this fragment and injects it, which fills
     * mpresenter.
     */
    private fun injectDependencies() {
        ActivityComponentImpl
                .builder()
                .initialize(PresenterFactory(this))
                .build()
                .inject(this)
    }


    /**
     * The dialog is shown first and its window content is then replaced. The findViewById calls
     * after that look up views in dialog_cancle_order, so they must come after setContentView.
     */
    private fun showCancelDialog(orderNo: String) {
        val alertDialog = AlertDialog.Builder(activity, R.style.AreaDialog).create()
        alertDialog.show()
        alertDialog.window.setContentView(R.layout.dialog_cancle_order)
        alertDialog.findViewById<ImageView>(R.id.dialog_close).setOnClickListener {
            alertDialog.dismiss()
        }
        alertDialog.findViewById<Button>(R.id.cancle).setOnClickListener {
            alertDialog.dismiss()
        }
        // Only confirm reaches the presenter. Close and cancel just dismiss. The reply arrives
        // later in showSuccess.
        alertDialog.findViewById<Button>(R.id.confirm).setOnClickListener {
            alertDialog.dismiss()
            // 取消订单
            mpresenter.cancelOrder(orderNo)
        }

    }


    /**
     * Works like showCancelDialog, but uses the collect layout and sends a confirm-receipt
     * request.
     */
    private fun showCollectDialog(orderNo: String) {
        val alertDialog = AlertDialog.Builder(activity, R.style.AreaDialog).create()
        alertDialog.show()
        alertDialog.window.setContentView(R.layout.dialog_confirm_collect)
        alertDialog.findViewById<ImageView>(R.id.confirm_dialog_close).setOnClickListener {
            alertDialog.dismiss()
        }
        alertDialog.findViewById<Button>(R.id.btn_cancle_collect).setOnClickListener {
            alertDialog.dismiss()
        }
        alertDialog.findViewById<Button>(R.id.btn_confirm_collect).setOnClickListener {
            alertDialog.dismiss()
            // 确认收货
            mpresenter.confirmReceipt(orderNo)

        }
    }


    /**
     * 刷新页面。
     */
    override fun showSuccess(successObj: Any) {
        super.showSuccess(successObj)

        // The image source is stored in AppConstants before the list is handed to the adapter.
        // This needs adapter to be set already, which happens in onCreateView.
        if (successObj is OrderBean) {
                AppConstants.setImgSrc(successObj.getImgSrc());

            adapter!!.setData(successObj.result)

        }

        // A separate check, not an else. After a cancel or receipt reply, the message is shown and
        // the same order type is requested again, so the list reflects the change.
        if (successObj is BaseResultData) {
            ToastUtils.showToast(activity!!, successObj.msg)
            mpresenter.loadOrderList(page.toString(), orderType!!)
        }
    }

    /**
     * Only delegates. The adapter and presenter fields are kept.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
