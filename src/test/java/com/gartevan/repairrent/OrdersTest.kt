/*
 * Tests the order screens (order list, order centre, single-status order, detail with its bill,
 * payment, logistics, phone return and the small result screens) against TestEnv.server. Each test
 * signs in through signIn, which also adds a delivery address with a signed API call. order then
 * sends the order requests straight through the app component until the order reaches the wanted
 * stage, so every screen starts from known server data. Screens come from Navigator calls or taps
 * and are built from the intent TestEnv.nextStarted returns. row scrolls until a row is bound,
 * drag swipes a refresh layout and waits for the latest dialog to close, and confirm taps a button
 * on that dialog.
 */
package com.gartevan.repairrent

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.util.ArrayMap
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.alipay.sdk.app.PayTask
import com.gartevan.repairrent.api.ApiConstants
import com.gartevan.repairrent.feature.MainActivity
import com.gartevan.repairrent.feature.me.LeasePeriodFragment
import com.gartevan.repairrent.feature.me.LogisticDetailActivity
import com.gartevan.repairrent.feature.me.MyOrderCentActivity
import com.gartevan.repairrent.feature.me.OneStatusOrderActivity
import com.gartevan.repairrent.feature.me.OrderCacleActivity
import com.gartevan.repairrent.feature.me.OrderDetailActivity
import com.gartevan.repairrent.feature.me.PayActivity
import com.gartevan.repairrent.feature.me.PhoneReturnActivity
import com.gartevan.repairrent.feature.me.ReturnSuccActivity
import com.gartevan.repairrent.feature.me.YuyueSucActivity
import com.gartevan.repairrent.feature.me.order.OrderActivity
import com.gartevan.repairrent.util.AppConstants
import com.gartevan.repairrent.util.Navigator
import com.gartevan.repairrent.util.SignUtils
import okhttp3.FormBody
import org.greenrobot.eventbus.EventBus
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class OrdersTest {
    companion object {
        @JvmStatic @BeforeClass fun server() { TestEnv.server }
    }

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Each use builds a new AppApplication just for its appComponent.
     */
    private val api get() = AppApplication().appComponent
    private val url get() = ApiConstants.baseUrl

    /**
     * Holds orderId for the calls that take an id and orderNo for those that take a number.
     */
    private class Order(val id: String, val no: String)

    private fun signed(method: String, vararg fields: Pair<String, Any>) = ArrayMap<String, Any>().apply {
        fields.forEach { put(it.first, it.second) }
        /**
         * method is put after the fields, so a method pair among them is replaced; the sign goes
         * in last, over everything.
         */
        put("method", method)
        put("sign", SignUtils.sign(this, AppConstants.appKey))
    }

    /**
     * POSTs an empty form to a page the flow returns; redirects are not followed and the answer is
     * closed unread, so any status passes.
     */
    private fun post(page: String) = OkHttpClient.Builder().followRedirects(false).build()
            .newCall(Request.Builder().url(page).post(FormBody.Builder().build()).build()).execute().close()

    /** Signs in through the screens; the delivery address is added as the address screen would send it. */
    private fun signIn(phone: String): Activity = TestEnv.signIn(phone).also {
        // The address is added directly with a signed call before any order is made; the answer is
        // waited for but not checked.
        api.addressAdd(url, signed("user.address.add", "province" to "上海市", "city" to "上海市", "district" to "浦东新区",
                "address" to "张江路1号", "mobile" to phone, "receiver" to "张三", "areaCode" to "1000", "postCode" to "1000")).blockingFirst()
    }

    /**
     * Precondition shortcut: the order confirmation flow's requests, signed as the app sends them, up to [stage]:
     * NEW, CANCEL (an order without credit, cancelled as the app does on code 5036), DELIVERY (contract signed,
     * deposit paid, shipped) or SIGN (received, bills made).
     */
    private fun order(item: String, stage: String): Order {
        var n = 0
        // Credit is asked again with a fresh code c0, c1, ... until the score is at least 600; the
        // empty loop body works because n++ sits in the condition. If c0 scores below 600 and c1
        // scores 600 or more, two calls are made and n ends at 2. CANCEL skips the loop, so that
        // order goes in without credit.
        while (stage != "CANCEL" && api.zhimaCredit(url, signed("user.getalipayzhimacredit", "code" to "c${n++}",
                        "commodityItemId" to item)).blockingFirst().result.zhimaCredit.toInt() < 600) {}
        // goodsId is the item id without its last character: item 1021 gives goods 102.
        val made = api.submissionOrderApp(url, signed("trade.submissionOrderApp", "goodsId" to item.dropLast(1), "itemId" to item,
                "modeType" to 1, "urgentMobile" to "13700000000", "urgentName" to "李四", "urgentRelationship" to "父母")).blockingFirst().result
        val order = Order(made.orderId, made.orderNo)
        if (stage == "CANCEL") api.cancelOrder(url, signed("trade.appCancelOrder", "orderNo" to order.no)).blockingFirst()
        if (stage == "DELIVERY" || stage == "SIGN") {
            // certifyUrl and made.url are pages, so they are only POSTed to; the contract's bizNo
            // goes with the userSign call before the payment page and the frozen deposit.
            val contract = api.userZmContractSign(url, signed("user.userZmContractSign", "orderNo" to order.no)).blockingFirst().result
            post(contract.certifyUrl)
            api.userSign(url, signed("user.userSign", "bizNo" to contract.bizNo, "orderNo" to order.no)).blockingFirst()
            post(made.url)
            api.doFrozenFunds(url, signed("trade.doFrozenFunds", "orderId" to order.id)).blockingFirst()
        }
        // SIGN adds the receipt confirmation on top of everything DELIVERY did.
        if (stage == "SIGN") api.determineCollectGoods(url, signed("trade.determineCollectGoods", "orderId" to order.id)).blockingFirst()
        return order
    }

    private fun <T : Activity> open(type: Class<T>, intent: Intent) = Robolectric.buildActivity(type, intent).setup()

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    /**
     * The adapter's item count, which includes rows not yet laid out.
     */
    private fun rows(list: View) = (list as RecyclerView).adapter!!.itemCount

    private fun row(list: View, i: Int): View {
        val rv = list as RecyclerView
        // A row's holder exists only once it is bound after the scroll, so it is waited for
        // instead of read at once; the returned view belongs to that holder and can be rebound
        // later.
        rv.scrollToPosition(i)
        TestEnv.waitUntil { rv.findViewHolderForAdapterPosition(i) != null }
        return rv.findViewHolderForAdapterPosition(i)!!.itemView
    }

    /** Taps the confirm button of the dialog that is showing. */
    private fun confirm(id: Int) = ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()

    /** Pulls [v] down (positive [dy]) or up, as a finger would. */
    private fun drag(v: View, dy: Float) {
        // Lets the main looper run 2.1 seconds of posted work first, so the previous gesture or
        // load has settled. Every event then shares one time t and y starts at 300: for dy = -600
        // the moves go to 150 and -300, and the finger lifts at -300.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100))
        val t = SystemClock.uptimeMillis()
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 300f, MotionEvent.ACTION_MOVE to 300f + dy / 4,
                MotionEvent.ACTION_MOVE to 300f + dy, MotionEvent.ACTION_UP to 300f + dy)) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100f, y, 0))
        }
        // Returns only after the latest dialog has closed, so the next read sees the list the
        // swipe loaded.
        TestEnv.waitUntil { !ShadowDialog.getLatestDialog().isShowing }
    }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /** The order list screen, opened by Navigator.openOrderList, and the list of its first page (all orders). */
    private fun orderList(host: Activity): Pair<ActivityController<OrderActivity>, View> {
        Navigator.openOrderList(host)
        val screen = open(OrderActivity::class.java, TestEnv.nextStarted(host))
        return screen to page(screen.get(), "6").findViewById(R.id.recycleview)
    }

    private fun page(screen: AppCompatActivity, flag: String): View {
        var page: View? = null
        // A ViewPager page's fragment and view appear only after the pager creates them, so the
        // lookup repeats until a fragment whose orderStatusKey argument equals flag has a view.
        TestEnv.waitUntil {
            page = screen.supportFragmentManager.fragments.firstOrNull { it.arguments?.getString(AppConstants.orderStatusKey) == flag }?.view
            page != null
        }
        return page!!
    }

    @Test fun orderListShowsEmptyPicturePagesRefreshesAndRetriesWithoutNetwork() {
        val (screen, list) = orderList(signIn("13900001001"))
        val page = page(screen.get(), "6")
        val pull = page.findViewById<View>(R.id.order_refresh_layout)
        // A new account has no orders, so the empty picture shows first.
        TestEnv.waitUntil { page.findViewById<View>(R.id.iv_no_order).visibility == View.VISIBLE }
        repeat(16) { order("1021", "CANCEL") }
        // Sixteen cancelled orders made behind the screen show only after pause and resume; the
        // first load brings 15 rows, one page.
        screen.pause().resume()
        TestEnv.waitUntil { rows(list) == 15 }
        row(list, 14)
        // Scrolled to the last row, a pull up loads the next page, which holds the 16th order.
        drag(pull, -600f)
        TestEnv.waitUntil { rows(list) == 16 }
        row(list, 0)
        // A pull down from the top reloads page 1 only, back to 15 rows.
        drag(pull, 600f)
        TestEnv.waitUntil { rows(list) == 15 }
        row(list, 14)
        drag(pull, -600f)
        TestEnv.waitUntil { rows(list) == 16 }
        // Resuming also reloads page 1, dropping the second page.
        screen.pause().resume()
        TestEnv.waitUntil { rows(list) == 15 }
        row(list, 0)
        drag(pull, 600f)
        row(list, 14)
        // A load-more without network shows the no-network view; the retry brings back page 1 and
        // the pull layout.
        TestEnv.offline {
            drag(pull, -600f)
            TestEnv.waitUntil { page.findViewById<View>(R.id.order_no_net).visibility == View.VISIBLE }
        }
        page.findViewById<View>(R.id.btn_refresh).performClick()
        TestEnv.waitUntil { pull.visibility == View.VISIBLE && rows(list) == 15 }
        // cancelling after a load-more reloads page 1, showing the order's new state once
        order("1021", "NEW")
        row(list, 0)
        drag(pull, 600f)
        // After the refresh the newest order heads the list, with the status text for NEW.
        TestEnv.waitUntil { rows(list) == 15 && text(row(list, 0), R.id.tv_order_status) == "待确认" }
        row(list, 14)
        drag(pull, -600f)
        // Page 2 now holds the two oldest cancelled orders: 15 + 2 = 17, all 16 cancelled orders
        // plus the new one.
        TestEnv.waitUntil { rows(list) == 17 }
        row(list, 0).findViewById<View>(R.id.btn_order_status).performClick()
        confirm(R.id.confirm)
        TestEnv.waitUntil { text(row(list, 0), R.id.tv_order_status) == "已取消" }
        assertEquals(15, rows(list))
        screen.get().findViewById<TabLayout>(R.id.tabs).getTabAt(3)!!.select()
        // Selecting tab 3 moves the pager to item 3, the page with flag 3, whose list then fills
        // to a full page of cancelled orders.
        assertEquals(3, screen.get().findViewById<ViewPager>(R.id.viewpager).currentItem)
        val cancelled = page(screen.get(), "3").findViewById<View>(R.id.recycleview)
        TestEnv.waitUntil { rows(cancelled) == 15 }
    }

    @Test fun orderCentreListsByStatusCancelsShowsLogisticsAndConfirmsReceipt() {
        val host = signIn("13900001002")
        val fresh = order("1021", "NEW")
        // One order still NEW and one already shipped; the centre lists them newest first, so sent
        // is row 0.
        val sent = order("3011", "DELIVERY")
        Navigator.openOrders(host)
        val centre = open(MyOrderCentActivity::class.java, TestEnv.nextStarted(host)).get()
        val list = centre.findViewById<View>(R.id.recycleview)
        TestEnv.waitUntil { rows(list) == 2 }
        assertEquals("待确认", text(row(list, 1), R.id.tv_order_status))
        row(list, 1).performClick()
        val status = TestEnv.nextStarted(centre)
        assertEquals(OneStatusOrderActivity::class.java.name, status.component!!.className)
        // The NEW order's row opens the single-status screen with its id, status and delivery
        // status as extras.
        assertEquals(listOf(fresh.id, "NEW", "UNDELIVERY"), listOf("orderId", "orderStatus", "deleviryStatus").map { status.getStringExtra(it) })
        assertEquals("发货中", text(row(list, 0), R.id.tv_order_status))
        // The shipped row's status button opens logistics for that order's id.
        row(list, 0).findViewById<View>(R.id.btn_order_status).performClick()
        val logistics = TestEnv.nextStarted(centre)
        assertEquals(LogisticDetailActivity::class.java.name, logistics.component!!.className)
        assertEquals(sent.id, logistics.getStringExtra("orderId"))
        // Cancelling the NEW row and confirming receipt on the shipped row each go through their
        // own dialog button.
        row(list, 1).findViewById<View>(R.id.btn_order_status).performClick()
        confirm(R.id.confirm)
        TestEnv.waitUntil { text(row(list, 1), R.id.tv_order_status) == "已取消" }
        row(list, 0).findViewById<View>(R.id.btn_cofirm_coolect).performClick()
        confirm(R.id.btn_confirm_collect)
        TestEnv.waitUntil { text(row(list, 0), R.id.tv_order_status) == "租赁中" }
        for ((tab, no) in listOf(R.id.UIRadioOrderDoing to sent.no, R.id.UIRadioOrderCancle to fresh.no)) {
            centre.findViewById<View>(tab).performClick()
            // The Doing tab must show the shipped order and the Cancel tab the cancelled one; each
            // tab's fragment has its status flag under the type argument.
            val flag = if (no == sent.no) AppConstants.orderStatusDoing else AppConstants.orderStatusCancel
            TestEnv.waitUntil { centre.fragmentManager.fragments.any { it.arguments?.getString("type") == flag && it.view != null } }
            val shown = centre.fragmentManager.fragments.first { it.arguments?.getString("type") == flag }.view!!.findViewById<View>(R.id.recycleview)
            TestEnv.waitUntil { rows(shown) == 1 }
            assertEquals("订单编号:$no", text(row(shown, 0), R.id.tv_order_no))
        }
    }

    @Test fun orderStatusShowsStateTipsAndLeaseInfoAndCancels() {
        val host = signIn("13900001003")
        val fresh = order("1021", "NEW")
        val (screen, list) = orderList(host)
        TestEnv.waitUntil { rows(list) == 1 }
        row(list, 0).performClick()
        // The row opens OneStatusOrderActivity, which shows the state, a waiting tip and, once
        // loaded, the lease details.
        val status = open(OneStatusOrderActivity::class.java, TestEnv.nextStarted(screen.get())).get()
        assertEquals("待确认", text(status, R.id.tv_orders_state))
        assertEquals("请耐心等待后台审核，审核结果会电话告知，请保持电话畅通", text(status, R.id.tv_state_tips))
        TestEnv.waitUntil { text(status, R.id.tv_leaseinfo_orderNo) == fresh.no }
        assertEquals(listOf("张三", "13900001003", "上海市上海市浦东新区张江路1号", "12"), listOf(R.id.tv_leaseinfo_name,
                R.id.tv_leaseinfo_mobile, R.id.tv_leaseinfo_address, R.id.tv_leaseinfo_installmentDate).map { text(status, it) })
        // The logistics view stays hidden for a NEW order.
        assertEquals(View.GONE, status.findViewById<View>(R.id.Ui_view_logistic).visibility)
        status.findViewById<View>(R.id.Ui_cancle_order).performClick()
        confirm(R.id.confirm)
        // Confirming the cancel opens OrderCacleActivity; the list shows the new state after pause
        // and resume.
        assertEquals(OrderCacleActivity::class.java.name, TestEnv.nextStarted(status).component!!.className)
        screen.pause().resume()
        TestEnv.waitUntil { text(row(list, 0), R.id.tv_order_status) == "已取消" }
    }

    @Test fun orderDetailShowsItsTabsAndTheBillWhoseRowsOpenThePayment() {
        val host = signIn("13900001004")
        val rented = order("1012", "SIGN")
        val (screen, list) = orderList(host)
        TestEnv.waitUntil { rows(list) == 1 }
        // For a SIGN order the row's btn_need_pay carries the return-booking text.
        assertEquals("预约还机", text(row(list, 0), R.id.btn_need_pay))
        row(list, 0).performClick()
        val detail = open(OrderDetailActivity::class.java, TestEnv.nextStarted(screen.get())).get()
        assertEquals("您的商品收货已完成，请享用高品质产品吧", text(detail, R.id.tv_order_state_tips))
        val bill = detail.findViewById<View>(R.id.rc_lease_period)
        // A SIGN order's bill has 12 instalment rows, and the first starts unpaid.
        TestEnv.waitUntil { rows(bill) == 12 }
        assertEquals(listOf("1/12期", "待付款"), listOf(R.id.tv_lease_period, R.id.tv_lease_status).map { text(row(bill, 0), it) })
        detail.findViewById<View>(R.id.btn_phone_return).performClick()
        assertEquals(rented.no, TestEnv.nextStarted(detail).getStringExtra("orderNo"))
        row(bill, 1).performClick()
        val pay = TestEnv.nextStarted(detail)
        assertEquals(PayActivity::class.java.name, pay.component!!.className)
        // Bill row 1 opens period 2: repayId is the order id, a dash and the period, so order 55
        // would give 55-2.
        assertEquals("${rented.id}-2", pay.getStringExtra("repayId"))
        // Each detail tab takes the checked colour when tapped, while the lease-period tab stays
        // unchecked.
        for (tab in listOf(R.id.rb_buyout_info, R.id.rb_send_msg, R.id.rb_return_info, R.id.rb_lease_info)) {
            detail.findViewById<View>(tab).performClick()
            assertEquals(app.getColor(R.color.tab_checked), detail.findViewById<TextView>(tab).currentTextColor)
            assertEquals(app.getColor(R.color.tab_unchecked), detail.findViewById<TextView>(R.id.rb_lease_period).currentTextColor)
        }
        TestEnv.waitUntil { text(detail, R.id.tv_leaseinfo_orderNo) == rented.no }
    }

    @Test fun payingAnInstalmentReportsUnpaidThenRecordsItAndTheBillShowsItPaid() {
        val host = signIn("13900001005")
        val rented = order("1021", "SIGN")
        // Opens the detail directly for the order, without going through the list.
        Navigator.openOrderDetail(host, rented.id, "PROCESSING", "", "SIGN", "2")
        val detail = open(OrderDetailActivity::class.java, TestEnv.nextStarted(host)).get()
        val bill = detail.findViewById<View>(R.id.rc_lease_period)
        TestEnv.waitUntil { rows(bill) == 12 }
        row(bill, 0).performClick()
        val pay = open(PayActivity::class.java, TestEnv.nextStarted(detail)).get()
        // The pay screen shows period 1 of 12 at 199.0.
        assertEquals(listOf("1", "12", "199.0"), listOf(R.id.tv_no_leaseperiod, R.id.tv_total_leaseperiod, R.id.tv_current_rental).map { text(pay, it) })
        TestEnv.waitUntil { !ShadowDialog.getLatestDialog().isShowing }
        // The count taken before the first tap lets the wait catch the toast that tap shows, even
        // when its text repeats an earlier one.
        val toasts = ShadowToast.shownToastCount()
        pay.findViewById<View>(R.id.btn_pay).performClick()
        TestEnv.waitUntil { ShadowToast.shownToastCount() > toasts }
        assertEquals("", ShadowToast.getTextOfLatestToast())
        // Unpaid, the pay screen stays open after an empty-text toast.
        assertFalse(pay.isFinishing)
        try {
            // PayTask.setPaid is set on the class, so finally turns it off for later tests even
            // when the wait fails.
            PayTask.setPaid(true)
            pay.findViewById<View>(R.id.btn_pay).performClick()
            TestEnv.waitUntil { pay.isFinishing }
        } finally {
            PayTask.setPaid(false)
        }
        // Only the paid instalment changes; period 2 still waits for payment.
        TestEnv.waitUntil { text(row(bill, 0), R.id.tv_lease_status) == "已结清" }
        assertEquals("待付款", text(row(bill, 1), R.id.tv_lease_status))
    }

    @Test fun logisticsShowsCourierTrackingNumberAndSteps() {
        val host = signIn("13900001006")
        val sent = order("3011", "DELIVERY")
        val (screen, list) = orderList(host)
        TestEnv.waitUntil { rows(list) == 1 }
        row(list, 0).findViewById<View>(R.id.btn_order_status).performClick()
        val logistics = open(LogisticDetailActivity::class.java, TestEnv.nextStarted(screen.get())).get()
        TestEnv.waitUntil { text(logistics, R.id.logistic_co) == "顺丰速运" }
        // The tracking number is SF followed by the order id.
        assertEquals("物流单号:SF${sent.id}", text(logistics, R.id.logistic_no))
        val steps = logistics.findViewById<View>(R.id.logistic_lv)
        // One step, read as soon as the courier name has loaded.
        assertEquals(1, rows(steps))
        assertEquals("商品已出库，快递已揽收", text(row(steps, 0), R.id.tv_content))
    }

    @Test fun phoneReturnNeedsBothFieldsThenSendsTheReturn() {
        val host = signIn("13900001007")
        val rented = order("1021", "SIGN")
        val (screen, list) = orderList(host)
        TestEnv.waitUntil { rows(list) == 1 }
        // For a SIGN order the row's btn_need_pay opens the phone return screen.
        row(list, 0).findViewById<View>(R.id.btn_need_pay).performClick()
        val back = open(PhoneReturnActivity::class.java, TestEnv.nextStarted(screen.get())).get()
        TestEnv.waitUntil { text(back, R.id.tv_return_receiver) == "租赁回收中心" }
        assertEquals("上海市浦东新区张江路100号", text(back, R.id.tv_return_address))
        back.findViewById<EditText>(R.id.edit_return_co).setText("顺丰速运")
        back.findViewById<View>(R.id.btn_order_return).performClick()
        // With only the courier filled in, the return is refused with a toast.
        assertEquals("请输入快递公司和快递单号", ShadowToast.getTextOfLatestToast())
        back.findViewById<EditText>(R.id.edit_express_no).setText("SF20180001")
        back.findViewById<View>(R.id.btn_order_return).performClick()
        TestEnv.waitUntil { back.isFinishing }
        assertEquals("物流信息提交成功", ShadowToast.getTextOfLatestToast())
        screen.pause().resume()
        // The return changes the order's status text once the list reloads.
        TestEnv.waitUntil { text(row(list, 0), R.id.tv_order_status) == "还机中" }
        // tv_order_no reads a label, a colon and then the number; substringAfter keeps the number.
        assertEquals(rented.no, text(row(list, 0), R.id.tv_order_no).substringAfter(":"))
    }

    @Test fun orderScreensIgnoreTapsBeforeTheirAnswersAndTheBillStopsListeningWhenClosed() {
        val host = signIn("13900001008")
        val rented = order("1021", "SIGN")
        Navigator.openOrderDetail(host, rented.id, "PROCESSING", "", "SIGN", "2")
        val detailIntent = TestEnv.nextStarted(host)
        // The online pass yields the pay intent, and detailIntent is kept for reuse offline.
        val online = open(OrderDetailActivity::class.java, detailIntent)
        val bill = online.get().findViewById<View>(R.id.rc_lease_period)
        TestEnv.waitUntil { rows(bill) == 12 }
        row(bill, 0).performClick()
        val payIntent = TestEnv.nextStarted(online.get())
        val period = online.get().fragmentManager.fragments.single { it is LeasePeriodFragment }
        online.pause().stop().destroy()
        // Destroying the detail must unregister its LeasePeriodFragment from EventBus.
        assertFalse(EventBus.getDefault().isRegistered(period))
        // Offline no answer arrives, so each tap that waits on one must start nothing and close
        // nothing, as the loop below checks.
        TestEnv.offline {
            val detail = open(OrderDetailActivity::class.java, detailIntent).get()
            detail.findViewById<View>(R.id.btn_phone_return).performClick()
            detail.findViewById<View>(R.id.rb_lease_info).performClick()
            TestEnv.waitUntil { detail.findViewById<View>(R.id.tv_lease_argument) != null }
            detail.findViewById<View>(R.id.tv_lease_argument).performClick()
            Navigator.openSingleStatusOrder(host, rented.id, "NEW", "", "UNDELIVERY")
            val status = open(OneStatusOrderActivity::class.java, TestEnv.nextStarted(host)).get()
            status.findViewById<View>(R.id.Ui_cancle_order).performClick()
            confirm(R.id.confirm)
            val pay = open(PayActivity::class.java, payIntent).get()
            pay.findViewById<View>(R.id.btn_pay).performClick()
            Navigator.openPhoneReturn(host, rented.no)
            val back = open(PhoneReturnActivity::class.java, TestEnv.nextStarted(host)).get()
            back.findViewById<EditText>(R.id.edit_return_co).setText("顺丰速运")
            back.findViewById<EditText>(R.id.edit_express_no).setText("SF20180001")
            back.findViewById<View>(R.id.btn_order_return).performClick()
            for (screen in listOf(detail, status, pay, back)) {
                assertNull(shadowOf(screen).nextStartedActivity)
                assertFalse(screen.isFinishing)
            }
        }
    }

    @Test fun smallScreensLeadHomeOrToTheOrders() {
        val cancelled = Robolectric.buildActivity(OrderCacleActivity::class.java).setup().get()
        cancelled.findViewById<View>(R.id.UILinerRight).performClick()
        val home = TestEnv.nextStarted(cancelled)
        assertEquals(MainActivity::class.java.name, home.component!!.className)
        // The header button returns home with CLEAR_TOP alone; the home button adds SINGLE_TOP.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.flags)
        cancelled.findViewById<View>(R.id.btn_return_home).performClick()
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP, TestEnv.nextStarted(cancelled).flags)
        // Both result screens lead back to the order centre.
        for ((screen, button) in listOf(ReturnSuccActivity::class.java to R.id.UILinerRight, YuyueSucActivity::class.java to R.id.Return_order)) {
            val shown = Robolectric.buildActivity(screen).setup().get()
            shown.findViewById<View>(button).performClick()
            assertEquals(MyOrderCentActivity::class.java.name, TestEnv.nextStarted(shown).component!!.className)
        }
    }
}
