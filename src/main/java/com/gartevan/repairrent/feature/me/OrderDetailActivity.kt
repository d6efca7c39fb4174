/*
 * Shows one order's details as five tabs over a single container. Each tab is backed by a fragment
 * that is built on first use and after that is only hidden or shown. onCreate reads the order id
 * and status strings from the launching intent and sets the header text from those statuses. It
 * then opens the lease-period tab and routes each later radio-group change to showFragment. The
 * status fields must be filled before showFragment runs, because the lease-info and lease-period
 * fragments copy them into their arguments when they are created.
 */
package com.gartevan.repairrent.feature.me

import android.graphics.Color
import android.os.Bundle
import android.view.View
import com.gartevan.injection.ActivityComponentImpl
import com.gartevan.repairrent.R
import com.gartevan.repairrent.di.injection.PresenterFactory
import com.gartevan.repairrent.feature.BaseActivity
import com.gartevan.repairrent.feature.MvpFragment
import com.gartevan.repairrent.feature.me.order.presenter.OrderPresenter
import com.gartevan.repairrent.util.AppManager
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_order_detail.*

class OrderDetailActivity : BaseActivity() {
    // Fragment shown last. showFragment hides it before showing the newly chosen one, so it is the
    // only tab fragment left visible after each switch.
    private var currentFragment: MvpFragment? = null
    // Each tab fragment stays null until its tab is first chosen, and is then reused for the rest
    // of the activity's life. A non-null value means it has already been added to the container.
    private var infoFragment: LeaseInfoFragment? = null
    private var repaymentFragment: LeasePeriodFragment? = null
    private var deliveryFragment: SendMsgFragment? = null
    private var buyoutFragment: BuyoutFragment? = null
    private var returnFragment: ReturnInfoFragment? = null
    // Values read from the intent in onCreate. The lease-info and lease-period fragments get
    // copies of them in their arguments; repaymentType goes only to lease-period.
    private var orderId: String? = null
    private var orderStatus: String? = null
    private var returnStatus: String? = null
    private var deliveryStatus: String? = null
    private var repaymentType: String? = null
    @Inject
    lateinit var presenter: OrderPresenter


    // The order of steps matters. The layout is set before updateOrderState writes into its views,
    // and the fields are read before showFragment hands them to the first fragment.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_detail)
        setupBackNavigation()
        AppManager.get().add(this)
        initInjector()
        orderId = intent.getStringExtra("orderId")
        orderStatus = intent.getStringExtra("orderStatus")
        returnStatus = intent.getStringExtra("returnStatus")
        // The extra key is spelled "deleviryStatus" here and in the fragment arguments, so senders
        // and fragments must use that exact spelling.
        deliveryStatus = intent.getStringExtra("deleviryStatus")
        repaymentType = intent.getStringExtra("repaymentType")
        // All three status extras must be present. A missing one makes the !! throw
        // NullPointerException before any tab is shown.
        updateOrderState(orderStatus!!, returnStatus!!, deliveryStatus!!)
        // Opens the lease-period tab first, so repaymentFragment is the first fragment created and
        // added.
        showFragment(R.id.rb_lease_period)
        // Each later change of the checked radio button passes that button's id to showFragment.
        Rg_order_detail.setOnCheckedChangeListener { radioGroup, checkedId -> showFragment(checkedId) }
    }

    // Switches the container to the fragment for a radio button id in one transaction. It hides
    // the previous fragment, adds the target on first use, and restyles all five buttons so only
    // the chosen one has the checked colour and the drawable background. It then shows the target
    // and commits. An id outside the five cases leaves the transaction uncommitted, so the
    // previous fragment stays visible.
    fun showFragment(checkedId: Int) {
        val beginTransaction = fragmentManager.beginTransaction()
        if (currentFragment != null) {
            beginTransaction.hide(currentFragment)
        }
        // Example: the first call, with rb_lease_period, hides nothing and creates, adds and shows
        // repaymentFragment. A later rb_lease_info call hides repaymentFragment and creates
        // infoFragment. Going back to rb_lease_period then only hides infoFragment and shows the
        // existing repaymentFragment.
        when (checkedId) {
            R.id.rb_lease_info -> {
                // Arguments are attached before add, so the fragment has them from its first
                // lifecycle callback. They keep the values from first creation and are not
                // refreshed on later visits.
                if (infoFragment == null) {
                    infoFragment = LeaseInfoFragment()
                    val data = Bundle()
                    data.putString("orderId", orderId)
                    data.putString("orderStatus", orderStatus)
                    data.putString("returnStatus", returnStatus)
                    data.putString("deleviryStatus", deliveryStatus)
                    infoFragment!!.arguments = data
                    // Fragments are added rather than replaced, so every created fragment stays in
                    // the container and keeps its state between hide and show.
                    beginTransaction.add(R.id.Fra_order_detail, infoFragment)
                }
                // Every branch sets all five buttons explicitly, so the styling does not depend on
                // which tab was selected before.
                rb_lease_info.setTextColor(resources.getColor(R.color.tab_checked))
                rb_buyout_info.setTextColor(resources.getColor(R.color.tab_unchecked))
                rb_return_info.setTextColor(resources.getColor(R.color.tab_unchecked))
                rb_lease_period.setTextColor(resources.getColor(R.color.tab_unchecked))
                rb_send_msg.setTextColor(resources.getColor(R.color.tab_unchecked))
                rb_lease_info.setBackgroundResource(R.drawable.drawable_choos_spec)
                rb_buyout_info.setBackgroundColor(resources.getColor(R.color.tab_unchecked_bg))
                rb_return_info.setBackgroundColor(resources.getColor(R.color.tab_unchecked_bg))
                rb_lease_period.setBackgroundColor(resources.getColor(R.color.tab_unchecked_bg))
                rb_send_msg.setBackgroundColor(resources.getColor(R.color.tab_unchecked_bg))
                // The hide above, any add, and this show take effect together in one commit.
                beginTransaction.show(infoFragment).commit()
                currentFragment = infoFragment
            }
            R.id.rb_lease_period -> {
                if (repaymentFragment == null) {
                    repaymentFragment = LeasePeriodFragment()
                    val data1 = Bundle()
                    data1.putString("orderId", orderId)
                    data1.putString("repaymentType", repaymentType)
                    data1.putString("orderStatus", orderStatus)
                    data1.putString("returnStatus", returnStatus)
                    data1.putString("deleviryStatus", deliveryStatus)
                    repaymentFragment!!.arguments = data1
                    beginTransaction.add(R.id.Fra_order_detail, repaymentFragment)
                }
                rb_lease_period.setTextColor(resources.getColor(R.color.tab_checked))
                rb_buyout_info.setTextColor(resources.getColor(R.color.tab_unchecked))
                rb_return_info.setTextColor(resources.getColor(R.color.tab_unchecked))
                rb_lease_info.setTextColor(resources.getColor(R.color.tab_unchecked))
                rb_send_msg.setTextColor(resources.getColor(R.color.tab_unchecked))
                rb_lease_period.setBackgroundResource(R.drawable.drawable_choos_spec)
                rb_buyout_info.setBackgroundColor(resources.getColor(R.color.tab_unchecked_bg))
                rb_return_info.setBackgroundColor(resources.getColor(R.color.tab_unchecked_bg))
                rb_lease_info.setBackgroundColor(resources.getColor(R.color.tab_unchecked_bg))
                rb_send_msg.setBackgroundColor(resources.getColor(R.color.tab_unchecked_bg))
                beginTransaction.show(repaymentFragment).commit()
                currentFragment = repaymentFragment
            }
            // The buyout, delivery and return fragments are created without arguments.
            R.id.rb_buyout_info -> {
                if (buyoutFragment == null) {
                    buyoutFragment = BuyoutFragment()
                    beginTransaction.add(R.id.Fra_order_detail, buyoutFragment)
                }
                rb_buyout_info.setTextColor(resources.getColor(R.color.tab_checked))
                rb_return_info.setTextColor(resources.getColor(R.color.tab_unchecked))
                rb_lease_info.setTextColor(resources.getColor(R.color.tab_unchecked))
                rb_lease_period.setTextColor(resources.getColor(R.color.tab_unchecked))
                rb_send_msg.setTextColor(resources.getColor(R.color.tab_unchecked))
                rb_buyout_info.setBackgroundResource(R.drawable.drawable_choos_spec)
                rb_return_info.setBackgroundColor(resources.getColor(R.color.tab_unchecked_bg))
                rb_lease_info.setBackgroundColor(resources.getColor(R.color.tab_unchecked_bg))
                rb_lease_period.setBackgroundColor(resources.getColor(R.color.tab_unchecked_bg))
                rb_send_msg.setBackgroundColor(resources.getColor(R.color.tab_unchecked_bg))
                beginTransaction.show(buyoutFragment).commit()
                currentFragment = buyoutFragment
            }
            R.id.rb_send_msg -> {
                if (deliveryFragment == null) {
                    deliveryFragment = SendMsgFragment()
                    beginTransaction.add(R.id.Fra_order_detail, deliveryFragment)
                }
                rb_send_msg.setTextColor(resources.getColor(R.color.tab_checked))
                rb_buyout_info.setTextColor(resources.getColor(R.color.tab_unchecked))
                rb_return_info.setTextColor(resources.getColor(R.color.tab_unchecked))
                rb_lease_info.setTextColor(resources.getColor(R.color.tab_unchecked))
                rb_lease_period.setTextColor(resources.getColor(R.color.tab_unchecked))
                rb_send_msg.setBackgroundResource(R.drawable.drawable_choos_spec)
                rb_buyout_info.setBackgroundColor(resources.getColor(R.color.tab_unchecked_bg))
                rb_return_info.setBackgroundColor(resources.getColor(R.color.tab_unchecked_bg))
                rb_lease_info.setBackgroundColor(resources.getColor(R.color.tab_unchecked_bg))
                rb_lease_period.setBackgroundColor(resources.getColor(R.color.tab_unchecked_bg))
                beginTransaction.show(deliveryFragment).commit()
                currentFragment = deliveryFragment
            }
            R.id.rb_return_info -> {
                if (returnFragment == null) {
                    returnFragment = ReturnInfoFragment()
                    beginTransaction.add(R.id.Fra_order_detail, returnFragment)
                }
                rb_return_info.setTextColor(resources.getColor(R.color.tab_checked))
                rb_buyout_info.setTextColor(resources.getColor(R.color.tab_unchecked))
                rb_lease_info.setTextColor(resources.getColor(R.color.tab_unchecked))
                rb_lease_period.setTextColor(resources.getColor(R.color.tab_unchecked))
                rb_send_msg.setTextColor(resources.getColor(R.color.tab_unchecked))
                rb_return_info.setBackgroundResource(R.drawable.drawable_choos_spec)
                rb_buyout_info.setBackgroundColor(resources.getColor(R.color.tab_unchecked_bg))
                rb_lease_info.setBackgroundColor(resources.getColor(R.color.tab_unchecked_bg))
                rb_lease_period.setBackgroundColor(resources.getColor(R.color.tab_unchecked_bg))
                rb_send_msg.setBackgroundColor(resources.getColor(R.color.tab_unchecked_bg))
                beginTransaction.show(returnFragment).commit()
                currentFragment = returnFragment
            }
        }
    }

    // Only delegates to the base class.
    override fun showError(e: Throwable) {
        super.showError(e)
    }

    // Picks the header tip from the status strings. The branches are checked in order and the
    // first match wins. For example, orderStatus "RETURN" with returnStatus "FAILURE" fails the
    // first three tests and takes the fourth. "PROCESSING" with any deliveryStatus other than
    // "SIGN" matches nothing and leaves the views as the layout defines them. Every matching
    // branch makes the lease-period and lease-info buttons visible; the other three buttons'
    // visibility is never set here.
    private fun updateOrderState(orderStatus: String, returnStatus: String, deliveryStatus: String) {
        // String equals is an exact, case-sensitive comparison.
        if (orderStatus.equals("PROCESSING") && deliveryStatus.equals("SIGN")) {
            rb_lease_period.setVisibility(View.VISIBLE)
            rb_lease_info.setVisibility(View.VISIBLE)
            tv_order_state.setText("")
            tv_order_state_tips.setText("您的商品收货已完成，请享用高品质产品吧")
        } else if (orderStatus.equals("FULFIL")) {
            rb_lease_period.setVisibility(View.VISIBLE)
            rb_lease_info.setVisibility(View.VISIBLE)
            tv_order_state.setText("")
            tv_order_state_tips.setText("您的订单已完成")
        } else if (orderStatus.equals("RETURN") && returnStatus.equals("RESTITUTION")) {
            rb_lease_period.setVisibility(View.VISIBLE)
            rb_lease_info.setVisibility(View.VISIBLE)
            tv_order_state.setText("")
            tv_order_state_tips.setText("您的商品正在归还中，请耐心等候结果")
        } else if (orderStatus.equals("RETURN") && returnStatus.equals("FAILURE")) {
            rb_lease_period.setVisibility(View.VISIBLE)
            rb_lease_info.setVisibility(View.VISIBLE)
            tv_order_state.setText("")
            tv_order_state_tips.setText("您的商品归还失败，详情请致电客服人员")
        }
    }

    // Only delegates to the base class.
    override fun showSuccess(successObj: Any) {
        super.showSuccess(successObj)
    }

    // Builds a component around a PresenterFactory bound to this activity and fills the @Inject
    // fields. Reading presenter before this call throws, because it is lateinit.
    fun initInjector() {
        ActivityComponentImpl.builder()
                .initialize(PresenterFactory(this))
                .build()
                .inject(this)
    }



}
