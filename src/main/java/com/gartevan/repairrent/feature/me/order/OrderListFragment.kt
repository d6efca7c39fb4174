/*
 * Shows one paged list of orders, filtered by a status flag taken from the fragment arguments, and
 * sends taps on each order to other screens or to confirm dialogs. The injected presenter loads
 * pages and reports back through the MvpView callbacks. showSuccess either replaces or appends
 * adapter rows, depending on loadingMore, and switches between the list, the empty image and the
 * no-network panel. Pull-to-refresh, the retry button and every resume reload page 1, while
 * load-more asks for the next page. Replies of type BaseResultData, such as those that can follow
 * cancel or confirm-receipt, also trigger a page-1 reload.
 */
package com.gartevan.repairrent.feature.me.order

import android.app.AlertDialog
import android.net.ConnectivityManager
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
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
import com.gartevan.repairrent.feature.MvpView
import com.gartevan.repairrent.feature.me.order.presenter.OrderPresenter
import com.gartevan.repairrent.ui.ToastUtils
import com.gartevan.repairrent.util.AppConstants
import com.gartevan.repairrent.util.Navigator
import com.gartevan.repairrent.util.NetworkUtils
import com.gartevan.repairrent.view.LoadingDialog
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_order.view.*

class OrderListFragment : Fragment(), MvpView {


    // Filled by injectDependencies from onCreateView. Every loader and dialog below calls it, so
    // none of them may run before onCreateView.
    @Inject
    lateinit var mpresenter: OrderPresenter

    private var rootView: View? = null

    private var loadingDialog: LoadingDialog? = null

    private var orderAdapter: OrderAdapter? = null

    // The last page whose rows were appended. Load-more requests pageNumber + 1 but restores the
    // field at once, and only a non-empty appended reply advances it. Example: with 1, load-more
    // sends "2" and the field is back to 1. A reply with rows makes it 2, and an empty reply keeps
    // it at 1, so the next load-more asks for "2" again.
    private var pageNumber = 1
    // Set by load-more and cleared by every reload from page 1. It decides whether a returned
    // OrderBean replaces the adapter rows or is appended to them.
    private var loadingMore = false
    // Copied from the arguments in onCreateView and sent unchanged with every loadOrderList call.
    private var statusFlag: String? = null


    // Builds a component around a PresenterFactory for this fragment and injects mpresenter.
    // onCreateView calls it before setting up the listeners that use the presenter.
    fun injectDependencies() {
        ActivityComponentImpl.builder()
            .initialize(PresenterFactory(this))
            .build()
            .inject(this)
    }


    override fun showLoading() {
        // Each call creates a new dialog, and the field keeps only the latest one, so hideLoading
        // dismisses only the dialog shown last.
        loadingDialog = LoadingDialog(activity!!)
        loadingDialog?.show()
    }

    override fun hideLoading() {
        loadingDialog?.dismiss()
    }

    override fun showError(e: Throwable) {
        // Errors while a network is available change nothing on screen. Only when no wifi or
        // mobile network is reported does the no-network panel replace both the list and the empty
        // image.
        if (!isNetworkAvailable()) {
            view!!.findViewById<View>(R.id.order_no_net).visibility = View.VISIBLE
            view!!.findViewById<ImageView>(R.id.iv_no_order).visibility = View.GONE
            view!!.findViewById<SmartRefreshLayout>(R.id.order_refresh_layout).visibility =
                View.GONE
        }

    }

    override fun showToast(msg: String) {
        ToastUtils.showToast(activity!!, msg)
    }

    override fun showSuccess(successObj: Any) {
        // Any success first hides the no-network panel and the empty image and shows the list. The
        // branches below may switch back to the empty image.
        view!!.findViewById<View>(R.id.order_no_net).visibility = View.GONE
        view!!.findViewById<ImageView>(R.id.iv_no_order).visibility = View.GONE
        view!!.findViewById<SmartRefreshLayout>(R.id.order_refresh_layout).visibility =
            View.VISIBLE
        if (successObj is OrderBean) {
            if (!loadingMore) {
                val bean = successObj
                // An empty page 1 hides the list and shows the empty image without calling
                // setData, so the adapter keeps its earlier rows, only hidden.
                if (bean.result.isEmpty()) {
                    view!!.findViewById<SmartRefreshLayout>(R.id.order_refresh_layout).visibility =
                        View.GONE
                    view!!.findViewById<ImageView>(R.id.iv_no_order).visibility = View.VISIBLE
                } else if (bean.result.isNotEmpty()) {
                    view!!.findViewById<SmartRefreshLayout>(R.id.order_refresh_layout).visibility =
                        View.VISIBLE
                    view!!.findViewById<ImageView>(R.id.iv_no_order).visibility = View.GONE
                    orderAdapter!!.setData(bean.result)
                }
            } else {
                val bean = successObj
                // An empty appended page leaves both the rows and pageNumber as they were.
                if (bean.result.isNotEmpty()) {
                    orderAdapter!!.addMoreData(bean.result)
                    // Moves pageNumber to the page that load-more actually requested.
                    pageNumber++
                }
            }

        }
        // A BaseResultData reply shows its msg and then reloads the list from page 1.
        if (successObj is BaseResultData) {
            // Any other successObj type only gets the visibility reset at the top of this method.
            ToastUtils.showToast(activity!!, successObj.msg)
            loadingMore = false
            pageNumber = 1
            mpresenter.loadOrderList(pageNumber.toString(), statusFlag!!)
        }
    }

    override fun onResume() {
        super.onResume()
        // The list reloads from page 1 every time the fragment resumes. onCreateView runs before
        // this, so mpresenter and statusFlag are already set.
        loadingMore = false
        pageNumber = 1
        mpresenter.loadOrderList(pageNumber.toString(), statusFlag!!)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_order, container, false)
        injectDependencies()
        // arguments must be set, as newInstance does. A missing key leaves statusFlag null, and
        // every later statusFlag!! throws.
        statusFlag = arguments!!.getString(AppConstants.orderStatusKey)
        // These setup calls take rootView directly, because the fragment's view property is not
        // set until onCreateView returns.
        initRecyclerView(rootView!!)
        initRefreshListeners(rootView!!)
        return rootView
    }

    private fun initRecyclerView(view: View) {
        view.recycleview.layoutManager = LinearLayoutManager(view.recycleview.context)

        // The adapter is given the RecyclerView itself. The four listener properties set below
        // handle all of its user actions.
        orderAdapter = OrderAdapter(view.recycleview)
        view.recycleview.adapter = orderAdapter
        // The first matching branch wins. NEW, CANCEL, CHECK with UNDELIVERY, and PROCESSING with
        // UNDELIVERY or DELIVERY open the single-status screen. PROCESSING with SIGN, FULFIL, and
        // RETURN with RESTITUTION open the order detail, which also receives repaymentType. Any
        // other combination does nothing.
        orderAdapter!!.itemClickListener = { view, orderId, orderStatus, returnStatus, deliveryStatus, repaymentType ->
            if (orderStatus == "NEW") {
                Navigator.openSingleStatusOrder(
                    activity!!,
                    orderId,
                    orderStatus,
                    returnStatus,
                    deliveryStatus
                )

            } else if (orderStatus == "CHECK" && deliveryStatus == "UNDELIVERY") {
                Navigator.openSingleStatusOrder(
                    activity!!,
                    orderId,
                    orderStatus,
                    returnStatus,
                    deliveryStatus
                )

            } else if (orderStatus == "PROCESSING" && deliveryStatus == "UNDELIVERY") {
                Navigator.openSingleStatusOrder(
                    activity!!,
                    orderId,
                    orderStatus,
                    returnStatus,
                    deliveryStatus
                )

            } else if (orderStatus == "PROCESSING" && deliveryStatus == "DELIVERY") {
                Navigator.openSingleStatusOrder(
                    activity!!,
                    orderId,
                    orderStatus,
                    returnStatus,
                    deliveryStatus
                )

            } else if (orderStatus == "CANCEL") {
                Navigator.openSingleStatusOrder(
                    activity!!,
                    orderId,
                    orderStatus,
                    returnStatus,
                    deliveryStatus
                )

            } else if (orderStatus == "PROCESSING" && deliveryStatus == "SIGN") {
                Navigator.openOrderDetail(
                    activity!!,
                    orderId,
                    orderStatus,
                    returnStatus,
                    deliveryStatus,
                    repaymentType
                )

            } else if (orderStatus == "FULFIL") {
                Navigator.openOrderDetail(
                    activity!!,
                    orderId,
                    orderStatus,
                    returnStatus,
                    deliveryStatus,
                    repaymentType
                )

            } else if (orderStatus == "RETURN" && returnStatus == "RESTITUTION") {
                Navigator.openOrderDetail(
                    activity!!,
                    orderId,
                    orderStatus,
                    returnStatus,
                    deliveryStatus,
                    repaymentType
                )
            }
        }


        // && binds tighter than ||, so the second condition is three status pairs. NEW opens the
        // cancel dialog with the order's orderNo. CHECK or PROCESSING with DELIVERY, or PROCESSING
        // with UNDELIVERY, opens logistics by orderId. Other statuses do nothing.
        orderAdapter!!.orderStatusClickListener = { _, order ->
            if (order.orderStatus == "NEW") {
                showCancelOrderDialog(order.orderNo)
            } else if (order.orderStatus == "CHECK" && order.deliveryStatus == "DELIVERY" || order.orderStatus == "PROCESSING" && order.deliveryStatus == "DELIVERY" || order.orderStatus == "PROCESSING" && order.deliveryStatus == "UNDELIVERY") {
                Navigator.openLogistics(activity!!, order.orderId)
            }
        }


        // repaymentType "1" opens the order detail screen, and "2" opens the phone-return screen
        // with orderNo. Any other value, including null, does nothing.
        orderAdapter!!.needPayListener = { _, order ->
            if (order.repaymentType == "1")
                Navigator.openOrderDetail(
                    activity!!,
                    order.orderId,
                    order.orderStatus,
                    order.returnStatus,
                    order.deliveryStatus,
                    order.repaymentType
                )
            else if (order.repaymentType == "2")
                Navigator.openPhoneReturn(activity!!, order.orderNo)
        }

        // The receipt is confirmed only after the user accepts the dialog.
        orderAdapter!!.confirmCollectListener = { _, orderId ->
            showConfirmCollectDialog(orderId)
        }
    }

    private fun initRefreshListeners(view: View) {
        view.findViewById<SmartRefreshLayout>(R.id.order_refresh_layout)
            .setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(refreshlayout: RefreshLayout) {
                    // Clearing loadingMore makes the reply replace the rows with page 1.
                    loadingMore = false
                    pageNumber = 1
                    mpresenter.loadOrderList(pageNumber.toString(), statusFlag!!)
                    // Closes the refresh header after a 2000 ms delay, whether or not the reply
                    // has arrived.
                    view.findViewById<SmartRefreshLayout>(R.id.order_refresh_layout)
                        .finishRefresh(2000, true)
                }
            })
        view.findViewById<SmartRefreshLayout>(R.id.order_refresh_layout)
            .setOnLoadMoreListener(object : OnLoadMoreListener {
                override fun onLoadMore(refreshlayout: RefreshLayout) {
                    // The next page is requested without changing pageNumber for good. The
                    // decrement below restores it, and showSuccess advances it only when rows come
                    // back. This works only if loadOrderList reads its argument string at call
                    // time, which it does because the string is built here.
                    pageNumber++
                    loadingMore = true
                    mpresenter.loadOrderList(pageNumber.toString(), statusFlag!!)
                    pageNumber--
                    this@OrderListFragment.view!!.findViewById<SmartRefreshLayout>(R.id.order_refresh_layout)
                        .finishLoadMore(2000, true, true)
                }
            })
        // Runs the same page-1 reload as pull-to-refresh, but without the refresh animation.
        // showSuccess then hides the no-network panel again.
        view.findViewById<Button>(R.id.btn_refresh).setOnClickListener {
            loadingMore = false
            pageNumber = 1
            mpresenter.loadOrderList(pageNumber.toString(), statusFlag!!)
        }
    }

    private fun showCancelOrderDialog(orderId: String) {
        // The layout is set after show(), because AlertDialog installs its own content when it is
        // first shown, which would replace a layout set earlier. The findViewById calls that
        // follow search this layout.
        val dialog = AlertDialog.Builder(activity, R.style.AreaDialog).create()
        dialog.show()
        dialog.window.setContentView(R.layout.dialog_cancle_order)
        val close = dialog.findViewById<ImageView>(R.id.dialog_close)
        val cancel = dialog.findViewById<Button>(R.id.cancle)
        val confirm = dialog.findViewById<Button>(R.id.confirm)

        close.setOnClickListener {
            dialog.dismiss()
        }
        cancel.setOnClickListener {
            dialog.dismiss()
        }
        // The dialog closes before the request is sent. Any reply comes back through the MvpView
        // callbacks.
        confirm.setOnClickListener {
            dialog.dismiss()
            // The value passed in here is the order's orderNo, taken from
            // orderStatusClickListener.
            mpresenter.cancelOrder(orderId)
        }
    }

    private fun showConfirmCollectDialog(orderId: String) {
        //确认收货dialog
        val dialog = AlertDialog.Builder(activity, R.style.AreaDialog).create()
        dialog.show()
        dialog.window.setContentView(R.layout.dialog_confirm_collect)
        val close = dialog.findViewById<ImageView>(R.id.confirm_dialog_close)
        val cancel = dialog.findViewById<Button>(R.id.btn_cancle_collect)
        val confirm = dialog.findViewById<Button>(R.id.btn_confirm_collect)

        close.setOnClickListener {
            dialog.dismiss()
        }
        cancel.setOnClickListener {
            dialog.dismiss()
        }
        confirm.setOnClickListener {
            dialog.dismiss()
            // receives the orderId that confirmCollectListener passed from the adapter.
            mpresenter.confirmReceipt(orderId)
        }
    }

    private fun isNetworkAvailable(): Boolean {
        // Only the wifi and mobile network types count as connected. NetworkUtils.TYPE_OTHER and
        // every other value count as offline.
        return when (NetworkUtils.getNetworkType(activity!!)) {
            ConnectivityManager.TYPE_WIFI -> {
                true
            }
            ConnectivityManager.TYPE_MOBILE -> {
                true
            }
            NetworkUtils.TYPE_OTHER -> {
                false
            }
            else -> false
        }
    }

    companion object {

        /**
         * Stores the flag under the key that onCreateView reads. This is the shown way to create
         * the fragment so that statusFlag is set.
         */
        fun newInstance(flag: String): OrderListFragment {
            val orderListFragment = OrderListFragment()
            val bundle = Bundle()
            bundle.putString(AppConstants.orderStatusKey, flag)
            orderListFragment.arguments = bundle
            return orderListFragment
        }


    }


}
