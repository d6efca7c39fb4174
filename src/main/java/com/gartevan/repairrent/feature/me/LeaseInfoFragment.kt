/*
 * Shows one lease order and lets the user view logistics, open the contract or cancel the order.
 * onCreateView reads the order id and three status strings from the arguments, sets button
 * visibility from them and asks OrderPresenter for the detail. Replies arrive through showSuccess,
 * which branches on the result type. An OrderDetail fills the text views and stores orderNo and
 * the contract address, a SesameBean replaces that address, and a BaseResultData is taken as a
 * finished cancellation.
 */
package com.gartevan.repairrent.feature.me

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.gartevan.injection.ActivityComponentImpl
import com.gartevan.repairrent.R
import com.gartevan.repairrent.bean.BaseResultData
import com.gartevan.repairrent.bean.OrderDetail
import com.gartevan.repairrent.bean.SesameBean
import com.gartevan.repairrent.di.injection.PresenterFactory
import com.gartevan.repairrent.feature.MvpFragment
import com.gartevan.repairrent.feature.me.order.presenter.OrderPresenter
import com.gartevan.repairrent.ui.ToastUtils
import com.gartevan.repairrent.util.Navigator

class LeaseInfoFragment : MvpFragment() {

    lateinit var presenter: OrderPresenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View? {
        // 加载布局
        val view = inflater.inflate(R.layout.fragment_lease_info, container, false)
        // Injection comes before loadOrderDetail below, because presenter is lateinit and reading
        // it unset throws.
        injectDependencies()
        orderId = arguments.getString("orderId")
        orderStatus = arguments.getString("orderStatus")
        returnStatus = arguments.getString("returnStatus")
        // The key is read exactly as spelled. If any of these four arguments is absent, the value
        // is null and the !! checks below crash.
        deliveryStatus = arguments.getString("deleviryStatus")

        // Both buttons are stored before updateButtons runs, since it dereferences them with !!.
        cancelButton = view.findViewById<Button>(R.id.Ui_cancle_order)
        logisticButton = view.findViewById<Button>(R.id.Ui_view_logistic)

        updateButtons(orderStatus!!, returnStatus!!,deliveryStatus!!)
        presenter.loadOrderDetail(orderId!!)
        // 查看物流点击
        view.findViewById<Button>(R.id.Ui_view_logistic).setOnClickListener {
            Navigator.openLogistics(activity!!,orderId!!)
        }
        //查看租赁点击
        view.findViewById<TextView>(R.id.tv_lease_argument).setOnClickListener {
            // The contract address arrives with the order detail.
            contractUrl?.let { openUrl(it) }
        }

        //取消订单
        view.findViewById<Button>(R.id.Ui_cancle_order).setOnClickListener {
            showCancelDialog()
        }
        return view
    }

    private var cancelButton: Button? = null
    private var logisticButton: Button? = null
    private  var  orderStatus: String? = null
    private   var  returnStatus: String? = null
    private  var  deliveryStatus: String? = null

    /**
     * Only three status combinations change visibility, and any other keeps what the layout
     * declares. For example, CHECK with DELIVERY matches none of them. NEW shows cancel and hides
     * logistics whatever the delivery status, while PROCESSING with DELIVERY does the reverse.
     */
    private fun updateButtons(status: String,retStatus : String,deliveryStatusValue:String) {
//        根据订单状态 设置按钮样式
        if (status == "NEW") {
            cancelButton!!.visibility = View.VISIBLE
            logisticButton!!.visibility = View.GONE
        } else if(status == "CHECK" && deliveryStatusValue == "UNDELIVERY")   {
            cancelButton!!.visibility = View.GONE
            logisticButton!!.visibility = View.GONE
        }else if(status == "PROCESSING"  && deliveryStatusValue == "DELIVERY")   {
            cancelButton!!.visibility = View.GONE
            logisticButton!!.visibility = View.VISIBLE
        }
    }

    /**
     * Stays null until an order detail or sesame reply arrives, so tapping the lease contract
     * before then does nothing.
     */
    private var contractUrl: String? = null
    private var orderId: String? = null
    private   var orderNo: String? = null





    private fun showCancelDialog() {
        // Content is set on the dialog's window after show(), and the buttons are looked up only
        // after that, because they exist only in the dialog_cancle_order layout.
        val builder = AlertDialog.Builder(activity as Context, R.style.AreaDialog)
        //创建dialog
        val dialog = builder.create()
        dialog.show()
        //获取Window对话框
        val window = dialog.window
        //设置对话框布局
        window.setContentView(R.layout.dialog_cancle_order)
        //获取控件
        val upButton = dialog.findViewById<Button>(R.id.confirm)
        val downButton = dialog.findViewById<Button>(R.id.cancle)
        val dialogClose = dialog.findViewById<ImageView>(R.id.dialog_close)

        upButton.setOnClickListener {
            dialog.dismiss()
            // orderNo is set only when the order detail arrives; confirming before that cancels nothing.
            orderNo?.let { presenter.cancelOrder(it) }
        }
        downButton.setOnClickListener { dialog.dismiss() }
        dialogClose.setOnClickListener { dialog.dismiss() }

    }

    fun openUrl(url: String) {
        //认用手机浏览器打开url
        val uri = Uri.parse(url)
        // ACTION_VIEW lets the system pick an app for the address. If none can handle it,
        // startActivity throws ActivityNotFoundException.
        val intent = Intent(Intent.ACTION_VIEW, uri)
        startActivity(intent)
    }

    fun injectDependencies() {
        // The component built around this fragment injects into it, and presenter has no other
        // assignment in this class.
        val builder = ActivityComponentImpl.builder()
        builder.initialize(PresenterFactory(this))
                .build().inject(this)
    }

    override fun showSuccess(successObj: Any) {
        super.showSuccess(successObj)
        if (successObj is BaseResultData){
            ToastUtils.showToast(activity!!, successObj.msg)
            // A BaseResultData reply is treated as a completed cancellation, so its msg is shown
            // and the order-cancel screen opens.
            Navigator.openOrderCancel(activity)
        }else if (successObj is OrderDetail){
            // Kotlin string concatenation writes a null operand as the text null, so a missing
            // bizImg yields an address ending in null. The check further down relies on that.
            contractUrl = successObj.imgSrc + successObj.result.bizImg
            Log.e("LGS", "合同url"+contractUrl )
            orderNo = successObj.result.orderNo
            view!!.findViewById<TextView>(R.id.tv_leaseinfo_name).text = successObj.result.name
            view!!.findViewById<TextView>(R.id.tv_leaseinfo_startTime).text = successObj.result.useStart
            view!!.findViewById<TextView>(R.id.tv_leaseinfo_mobile).text = successObj.result.mobile
            view!!.findViewById<TextView>(R.id.tv_leaseinfo_created).text = successObj.result.created
            view!!.findViewById<TextView>(R.id.tv_leaseinfo_address).text = successObj.result.address
            view!!.findViewById<TextView>(R.id.tv_leaseinfo_installmentDate).text = successObj.result.installmentDate
            view!!.findViewById<TextView>(R.id.tv_leaseinfo_orderNo).text = successObj.result.orderNo
            view!!.findViewById<TextView>(R.id.tv_leaseinfo_endTime).text = successObj.result.useEnd
//            单位还没加
            view!!.findViewById<TextView>(R.id.tv_leaseinfo_allPrice).text = successObj.result.price.toString()
            view!!.findViewById<TextView>(R.id.tv_exampent_amount).text = successObj.result.exemptedAmount.toString()
            view!!.findViewById<TextView>(R.id.tv_payment_despote).text = successObj.result.paymentDeposit.toString()
            // When the address contains null, the sesame score is requested and its SesameBean
            // reply supplies the address. Until then, contractUrl keeps the incomplete value.
            if (contractUrl!!.contains("null")){
                //信用订单的url,查询芝麻分
                presenter.loadSesameScore()
            }else{
                //普通订单的url
                contractUrl = successObj.imgSrc + successObj.result.bizImg
            }
        }else if (successObj is SesameBean){
            contractUrl = successObj.result.url
        }
    }

    override fun showToast(msg: String) {
        super.showToast(msg)
        ToastUtils.showToast(activity, msg)
    }

    override fun showError(e: Throwable) {
        // Errors get only the base class handling, and the screen keeps its current contents.
        super.showError(e)
    }
}
