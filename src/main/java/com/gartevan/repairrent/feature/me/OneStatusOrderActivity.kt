/*
 * Shows one order's state. It reads the order id and the order, return and delivery statuses from
 * the intent, then sets a state title and tip from the order and delivery statuses. It also shows
 * a LeaseInfoFragment that gets all four values as arguments. Checks in the rg_order_detail group
 * go through showFragment, which handles only the lease-info button: it hides the current
 * fragment, adds the detail fragment on first use, shows it and highlights that button.
 */
package com.gartevan.repairrent.feature.me

import android.graphics.Color
import android.os.Bundle
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.gartevan.repairrent.R
import com.gartevan.repairrent.feature.BaseActivity
import com.gartevan.repairrent.feature.MvpFragment
import com.gartevan.repairrent.util.AppManager

//订单一状态
class OneStatusOrderActivity : BaseActivity() {

    private var currentFragment: MvpFragment? = null
    private var detailFragment: LeaseInfoFragment? = null
    private var orderId: String? = null
    private var orderStatus: String? = null
    private var returnStatus: String? = null
    private var deliveryStatus: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_status)
        setupBackNavigation()
        AppManager.get().add(this)
        orderId = intent.getStringExtra("orderId")
        //订单状态
        orderStatus = intent.getStringExtra("orderStatus")
        //归还状态
        returnStatus = intent.getStringExtra("returnStatus")
        //收发状态
        deliveryStatus = intent.getStringExtra("deleviryStatus")
        // Both the "orderStatus" and "deleviryStatus" extras must be present or the !! throws;
        // orderId and returnStatus are only forwarded and may be null. The key keeps the spelling
        // "deleviryStatus" and is reused for the fragment's arguments.
        updateStatusText(orderStatus!!, deliveryStatus!!)
        showFragment(R.id.rb_order_lease_info)

        findViewById<RadioGroup>(R.id.rg_order_detail).setOnCheckedChangeListener { _ , checkedId ->
            showFragment(checkedId)
        }
    }

    fun showFragment(checkedId: Int) {
        val fragmentTransaction = fragmentManager.beginTransaction()
        currentFragment?.let { fragmentTransaction.hide(it) }
        // Any other checked id commits nothing, so the queued hide does not take effect.
        when (checkedId) {
            R.id.rb_order_lease_info -> {
                if (detailFragment == null) {
                    //fragment为空，则创建一个并添加到界面上
                    detailFragment = LeaseInfoFragment()
                    val bundle = Bundle()
                    bundle.putString("orderId", orderId)
                    bundle.putString("orderStatus", orderStatus)
                    bundle.putString("returnStatus", returnStatus)
                    bundle.putString("deleviryStatus", deliveryStatus)
                    // Arguments are attached before the fragment is added, so they are in place
                    // when it is created.
                    detailFragment!!.arguments = bundle
                    fragmentTransaction.add(R.id.Fra_order_detail, detailFragment)
                }
                //显示需要显示的Fragment
                fragmentTransaction.show(detailFragment).commit()
                currentFragment = detailFragment
                // Marks the lease-info button as selected with the chosen-spec background and
                // white text.
                findViewById<RadioButton>(R.id.rb_order_lease_info)
                        .setBackgroundResource(R.drawable.drawable_choos_spec)
                findViewById<RadioButton>(R.id.rb_order_lease_info).setTextColor(Color.WHITE)
            }
        }
    }

    private fun updateStatusText(orderStatus: String, deliveryStatus: String) {
        // Branches are tried in order and the first match wins. "NEW" and "CANCEL" match whatever
        // the delivery status, and both PROCESSING branches set the same texts. A pair such as
        // "CHECK" with "DELIVERY" matches nothing, leaving both texts as the layout defines them.
        when {
            orderStatus == "NEW" -> {
                findViewById<TextView>(R.id.tv_orders_state).text = "待确认"
                findViewById<TextView>(R.id.tv_state_tips).text = "请耐心等待后台审核，审核结果会电话告知，请保持电话畅通"
            }
            orderStatus == "CHECK" && deliveryStatus == "UNDELIVERY" -> {
                findViewById<TextView>(R.id.tv_orders_state).text = "审核中"
                findViewById<TextView>(R.id.tv_state_tips).text = "您的订单正在审核中，请耐心等候审核结果"
            }
            orderStatus == "PROCESSING" && deliveryStatus == "DELIVERY" -> {
                findViewById<TextView>(R.id.tv_orders_state).text = "发货中"
                findViewById<TextView>(R.id.tv_state_tips).text = "请您提前准备好身份证原件及复印件用于收货时身份核验"
            }
            orderStatus == "PROCESSING" && deliveryStatus == "UNDELIVERY" -> {
                findViewById<TextView>(R.id.tv_orders_state).text = "发货中"
                findViewById<TextView>(R.id.tv_state_tips).text = "请您提前准备好身份证原件及复印件用于收货时身份核验"
            }
            orderStatus == "CANCEL" -> {
                findViewById<TextView>(R.id.tv_orders_state).text = "已取消"
                findViewById<TextView>(R.id.tv_state_tips).text = "很抱歉，您的订单已经取消了"
            }
        }

    }





}
