/*
 * Shows one order's repayment bills and a phone-return button. onCreateView reads the order's
 * state from the arguments, injects the presenter, sets the button's visibility and asks the
 * presenter for the bills. The presenter answers through showSuccess, which fills the adapter and
 * records orderNo. EventBus is registered in onCreate and unregistered in onDestroy, and any
 * MessageEvent in between triggers another loadBill.
 */
package com.gartevan.repairrent.feature.me

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.gartevan.injection.ActivityComponentImpl
import com.gartevan.repairrent.R
import com.gartevan.repairrent.adapter.RepaymentAdapter
import com.gartevan.repairrent.bean.BillList
import com.gartevan.repairrent.di.injection.PresenterFactory
import com.gartevan.repairrent.feature.MvpFragment
import com.gartevan.repairrent.feature.me.order.presenter.OrderPresenter
import com.gartevan.repairrent.ui.ToastUtils
import com.gartevan.repairrent.util.MessageEvent
import com.gartevan.repairrent.util.Navigator
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Repayment schedule for one order: lists bills, opens payment for a tapped item and may offer
 * phone return.
 */
class LeasePeriodFragment : MvpFragment() {
    private var orderNo: String? = null

    lateinit var presenter: OrderPresenter
    private var orderStatus: String? = null
    private var deliveryStatus: String? = null
    private var returnStatus: String? = null
    private var repaymentType: String? = null
    //申请退机的按钮
    private var returnButton: Button? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View? {
        // 加载布局
        val view = inflater.inflate(R.layout.fragment_lease_period, container, false)
        // Must precede loadBill below; presenter is lateinit and is set by the injector.
        injectDependencies()
        // orderId must be present in the arguments, because loadBill here and in onEvent uses
        // orderId!!, which throws on null. The delivery status is read under the key
        // "deleviryStatus", so the caller must store it with exactly that spelling.
        orderId = arguments.getString("orderId")
        orderStatus = arguments.getString("orderStatus")
        deliveryStatus = arguments.getString("deleviryStatus")
        repaymentType = arguments.getString("repaymentType")
        returnStatus = arguments.getString("returnStatus")

//        还机按钮显示
        if ((orderStatus == "PROCESSING" && deliveryStatus == "SIGN") || (orderStatus == "RETURN" && returnStatus == "RESERVATION")) {
            // Example: orderStatus PROCESSING, deliveryStatus SIGN and repaymentType "2" show the
            // button. The same statuses with repaymentType "1" hide it. Any other status pair,
            // such as RETURN with SIGN, also hides it.
            if (repaymentType == "2") {//信用分订单
                view.findViewById<Button>(R.id.btn_phone_return).visibility = View.VISIBLE
            } else {
                view.findViewById<Button>(R.id.btn_phone_return).visibility = View.GONE
            }
        } else {
            view.findViewById<Button>(R.id.btn_phone_return).visibility = View.GONE
        }
        returnButton = view.findViewById<Button>(R.id.btn_phone_return)
        presenter.loadBill(orderId!!)

//        点击还机按钮
        view.findViewById<Button>(R.id.btn_phone_return).setOnClickListener {
            // orderNo comes from the first BillList result; before that the tap does nothing.
            orderNo?.let { Navigator.openPhoneReturn(activity, it) }
        }

        // 设置管理器
        val manager = LinearLayoutManager(activity as Context)
        manager.orientation = LinearLayoutManager.VERTICAL
        view.findViewById<RecyclerView>(R.id.rc_lease_period).layoutManager = manager
        leasePeriodAdapter = RepaymentAdapter(view.findViewById<RecyclerView>(R.id.rc_lease_period))
        view.findViewById<RecyclerView>(R.id.rc_lease_period).adapter = leasePeriodAdapter
        // The item id and item that RepaymentAdapter reports for a tap are passed straight to
        // Navigator.openPayment. activity!! throws if the fragment is detached at that moment.
        leasePeriodAdapter.clickListener = { view, repayItemId, repayItem ->
            Navigator.openPayment(activity!!, repayItemId, repayItem)
        }
        return view
    }

    /**
     * Any MessageEvent reloads the bill list, delivered on the main thread so the adapter is
     * updated on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MessageEvent) {
        presenter.loadBill(orderId!!)
    }

    /**
     * The subscription is made here rather than in onCreateView, so it spans the whole fragment
     * lifetime and matches the unregister in onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
//        添加事件监听
        EventBus.getDefault().register(this)
    }

    override fun showToast(msg: String) {
        super.showToast(msg)
        // Shows the message through ToastUtils after the base handling. activity!! throws if the
        // fragment has no activity.
        ToastUtils.showToast(activity!!, msg)
    }

    override fun showError(e: Throwable) {
        super.showError(e)
        // Errors are only logged under the tag LGS, and the list keeps whatever it showed before.
        Log.e("LGS", "错误信息"+e.message )
    }

    private lateinit var leasePeriodAdapter: RepaymentAdapter
    private var orderId: String? = null
    override fun showSuccess(successObj: Any) {
        super.showSuccess(successObj)
        // Other result types are ignored; the list and orderNo are replaced on every load,
        // including reloads from onEvent.
        if (successObj is BillList) {
            leasePeriodAdapter.setData(successObj.result.listRepayments)
            orderNo = successObj.result.orderNo
        }
    }


    fun injectDependencies() {
        // Builds a new component on each call, with a PresenterFactory tied to this fragment.
        // inject(this) is what fills presenter.
        val builder = ActivityComponentImpl.builder()
        builder.initialize(PresenterFactory(this))
                .build().inject(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun onDestroy() {
        // Unregistering before super.onDestroy stops MessageEvents from reaching onEvent once the
        // fragment is being destroyed.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

}
