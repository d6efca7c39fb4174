/*
 * Walks the rental order flow through its screens under Robolectric against TestEnv's server. The
 * flow covers the confirm screen opened as a good's order button would open it, address choice, an
 * emergency contact from the contacts picker, credit authorisation and score, then submit through
 * the external certification, contract and payment pages. confirm() opens a fresh order screen and
 * waits for its system parameters, and scored() repeats that until the score lands on the wanted
 * side of 600. External pages are answered by posting to them directly. Their redirect is fed back
 * through newIntent into the same ConfirmOrderActivity controller, which the manifest declares
 * singleTask, and order state is then read from the order list screen.
 */
package com.gartevan.repairrent

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.ActivityInfo
import android.database.MatrixCursor
import android.net.Uri
import android.provider.BaseColumns
import android.provider.ContactsContract
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.gartevan.repairrent.bean.CommodityItem
import com.gartevan.repairrent.feature.home.AddressListActivity
import com.gartevan.repairrent.feature.home.CfiPayMoneyActivity
import com.gartevan.repairrent.feature.home.ConfirmOrderActivity
import com.gartevan.repairrent.feature.home.OrderSuccessActivity
import com.gartevan.repairrent.feature.home.ocr.UploadOcrActivity
import com.gartevan.repairrent.feature.me.order.OrderActivity
import com.gartevan.repairrent.util.AppConstants
import com.gartevan.repairrent.util.FileUtil
import com.gartevan.repairrent.util.Navigator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL

/** The phone's contacts as the picker hands them over: one contact with one number; contact 0 is gone (no cursor). */
class OneContactProvider : ContentProvider() {
    override fun onCreate() = true
    /**
     * Every id except "0" yields the same single row, whose number contains spaces. For id 0 the
     * provider returns no cursor at all.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
            if (uri.lastPathSegment == "0") null else MatrixCursor(arrayOf(BaseColumns._ID, ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER))
                    .apply { addRow(arrayOf(1, "吴九", "135 0712 0009")) }
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}

@RunWith(RobolectricTestRunner::class)
class RentTest {
    companion object {
        /**
         * Evaluates TestEnv.server once before this class's tests, so whatever its getter sets up
         * is ready before the first screen opens.
         */
        @JvmStatic @BeforeClass fun server() { TestEnv.server }
    }

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The values match the asserts below: 199.0 per instalment plus 10.0 insurance gives the first
     * payment of 209.00, and 3899.0 is the total shown in the credit test.
     */
    private val item = CommodityItem("1021", "蓝色,12期", 3899.0, 10.0, 199.0, 8, 100.0, "G102", "1021", "颜色,租期", "102", "意外保障")

    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Checks only the view's own visibility, so a VISIBLE view inside a hidden parent still counts
     * as shown.
     */
    private fun Activity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    /** The order screen as a good's "order" button opens it (instalment service), once its system parameters came. */
    private fun confirm(): ActivityController<ConfirmOrderActivity> {
        val good = Robolectric.buildActivity(Activity::class.java).setup().get()
        Navigator.openConfirmOrder(good, "Mate 10", AppConstants.imageBaseUrl + "goods/102.png", "分期支付", "10.0", "102", item, 1)
        // Cleared first, so the wait below cannot be satisfied by a value left from an earlier
        // screen or test.
        AppConstants.savedValueA = null
        // Only create() runs before the sleep, so the null check after 300 ms shows the parameters
        // are not stored while the test holds the main thread. They are awaited only after the
        // rest of the lifecycle has run.
        val screen = Robolectric.buildActivity(ConfirmOrderActivity::class.java, TestEnv.nextStarted(good)).create()
        Thread.sleep(300)
        assertNull("system parameters are taken on the main thread", AppConstants.savedValueA)
        screen.start().postCreate(null).resume().visible()
        TestEnv.waitUntil { AppConstants.savedValueA != null }
        // The controller, not the activity, is returned so that callers can deliver newIntent to
        // the same instance.
        return screen
    }

    private fun score(screen: Activity): Int {
        screen.click(R.id.click_into_zhima)
        TestEnv.waitUntil { screen.shown(R.id.ll_has_zhimasc) }
        // Takes the first run of digits in the score text, so a text containing 612 gives 612; a
        // text with no digits fails on the !!.
        return Regex("\\d+").find(screen.text(R.id.tv_zhimaSc))!!.value.toInt()
    }

    /** The score is the Alipay answer's: the user orders again until it passes (>= 600) or not, as wanted. */
    private fun scored(pass: Boolean): ActivityController<ConfirmOrderActivity> {
        // `>=` binds tighter than `==`, so this compares whether the score passes with the wanted
        // outcome: 612 with pass = true matches, and 580 does not. Each attempt opens a brand-new
        // order screen, the return leaves the function from inside repeat, and after 60 misses the
        // AssertionError ends the test.
        repeat(60) { confirm().also { if (score(it.get()) >= 600 == pass) return it } }
        throw AssertionError("no such score")
    }

    private fun addHomeAddress(phone: String) {
        // Opened with type "N", unlike the "Y" that the order screen sends when it asks for a
        // choice; order screens opened afterwards show the saved address, as the refusal test
        // waits for.
        val list = Robolectric.buildActivity(AddressListActivity::class.java, Intent().putExtra("type", "N")).setup().get()
        addAddress(list, "周八", phone, "8号")
    }

    private fun contact(screen: Activity, phone: String) {
        screen.type(R.id.et_mergency_name, "吴九")
        // The phone field gets exactly the given digits, so the refusal test can pass a
        // seven-digit number to reach the phone-format check.
        screen.type(R.id.tv_emergency_phone, phone)
        screen.type(R.id.et_relayship, "朋友")
    }

    /** Confirms the external page (certification, contract, cashier) as the host's browser would and brings its return link back. */
    private fun confirmPage(controller: ActivityController<*>, page: String, form: String) {
        val http = URL(page).openConnection() as HttpURLConnection
        // Redirects are not followed, so the 302 and its Location header, the app's return link,
        // can be read instead of fetched.
        http.instanceFollowRedirects = false
        http.requestMethod = "POST"
        http.doOutput = true
        // Writing the body sends the POST, and responseCode then reads the reply.
        http.outputStream.use { it.write(form.toByteArray()) }
        assertEquals(302, http.responseCode)
        val back = Intent(Intent.ACTION_VIEW, Uri.parse(http.getHeaderField("Location")))
        // Resolving through the package manager checks the manifest. The link must reach
        // ConfirmOrderActivity declared singleTask, which is what makes newIntent on the existing
        // controller match a real return from the browser.
        val target = app.packageManager.resolveActivity(back, 0)!!.activityInfo
        assertEquals(ConfirmOrderActivity::class.java.name to ActivityInfo.LAUNCH_SINGLE_TASK, target.name to target.launchMode)
        controller.newIntent(back)
    }

    /** The status of the newest order in the order list. */
    private fun latestOrderStatus(): String {
        val orders = Robolectric.buildActivity(OrderActivity::class.java).setup().get()
        var status = ""
        // The status view exists only once a row is shown, hence the null-safe read. findViewById
        // returns the first match, which is the top row.
        TestEnv.waitUntil { status = orders.findViewById<TextView>(R.id.tv_order_status)?.text?.toString() ?: ""; status != "" }
        return status
    }

    @Test fun confirmShowsGoodAddressChosenFromListContactAndAgreement() {
        TestEnv.signIn("13507120001")
        val screen = confirm().get()
        // The property line joins the item's names and values pairwise, and the first payment of
        // 209.00 is the 199.0 instalment plus the 10.0 insurance.
        assertEquals(listOf("Mate 10", "颜色:蓝色租期:12期", "199.0元/期", "12期", "意外保险（分期支付)", "10.0元", "¥209.00元"),
                listOf(R.id.tv_goods_name, R.id.tv_good_property, R.id.tv_rent_price, R.id.tv_number_of_lease,
                        R.id.tv_insurance, R.id.tv_insurance_price, R.id.tv_first_money).map { screen.text(it) })
        assertTrue(screen.shown(R.id.rl_no_address))
        screen.click(R.id.rl_no_address)
        // The order screen asks the list for a choice with type "Y". The list's result is then
        // delivered back by hand through receiveResult.
        val choose = TestEnv.nextStarted(screen)
        assertEquals("Y", choose.getStringExtra("type"))
        val list = Robolectric.buildActivity(AddressListActivity::class.java, choose).setup().get()
        addAddress(list, "周八", "13507120001", "8号")
        TestEnv.waitUntil { rows(list).size == 1 }
        rows(list)[0].performClick()
        TestEnv.waitUntil { list.isFinishing }
        shadowOf(screen).receiveResult(choose, shadowOf(list).resultCode, shadowOf(list).resultIntent)
        assertEquals(listOf("收货人:周八", "联系电话:13507120001", "收货地址：北京市北京市东城区东华门街道8号"),
                listOf(R.id.tv_receiver, R.id.tv_receiver_phone, R.id.tv_reiver_add).map { screen.text(it) })
        // The permission and the contacts provider are set up before the contact icon is tapped,
        // because the pick result is read through them.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
        Robolectric.setupContentProvider(OneContactProvider::class.java, ContactsContract.AUTHORITY)
        screen.click(R.id.ic_right)
        val pick = TestEnv.nextStarted(screen)
        assertEquals(Intent.ACTION_PICK, pick.action)
        // Contact 0 makes the provider return no cursor, and the name field must stay as it was.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "0")))
        assertEquals("", screen.text(R.id.et_mergency_name))
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "1")))
        // The number arrives with spaces from the provider and is shown without them.
        assertEquals(listOf("吴九", "13507120009"), listOf(R.id.et_mergency_name, R.id.tv_emergency_phone).map { screen.text(it) })
        screen.click(R.id.linkTv)
        assertTrue(TestEnv.nextStarted(screen).dataString!!.endsWith("page/agreement"))
        // before the agreement's address has come, the link opens nothing
        TestEnv.offline {
            val good = Robolectric.buildActivity(Activity::class.java).setup().get()
            Navigator.openConfirmOrder(good, "Mate 10", AppConstants.imageBaseUrl + "goods/102.png", "分期支付", "10.0", "102", item, 1)
            val early = Robolectric.buildActivity(ConfirmOrderActivity::class.java, TestEnv.nextStarted(good)).setup().get()
            early.click(R.id.linkTv)
            // nextStartedActivity is null when the tap started nothing.
            assertNull(shadowOf(early).nextStartedActivity)
        }
    }

    @Test fun creditCheckAuthorisesThroughAlipayAndShowsScoreAndDeposit() {
        TestEnv.signIn("13507120002")
        val screen = confirm().get()
        val score = score(screen)
        assertEquals("授权成功", ShadowToast.getTextOfLatestToast())
        assertTrue(score in 550..800)
        // The suffix is stripped so that each amount parses as a Double; the exempted and needed
        // parts must add up to the total within a cent.
        val (total, exempted, need) = listOf(R.id.tv_allprice, R.id.tv_exampent_amount, R.id.tv_need).map { screen.text(it).removeSuffix("元").toDouble() }
        assertEquals(3899.0, total, 0.0)
        assertEquals(total, exempted + need, 0.01)
    }

    @Test fun submitCertifiesOrdersSignsContractFreezesDepositAndOrderShips() {
        TestEnv.signIn("13507120003")
        // The address is saved first, so the order screens that scored() opens already show it.
        addHomeAddress("13507120003")
        val controller = scored(pass = true)
        val screen = controller.get()
        contact(screen, "13507120009")
        screen.findViewById<CheckBox>(R.id.check_argment).isChecked = true
        screen.click(R.id.btn_choose_spec)
        // Submit opens the certification page, and its form carries the name and ID number to be
        // certified.
        confirmPage(controller, TestEnv.nextStarted(screen).dataString!!, "cert_name=周八&cert_no=110101199001011234")
        val contract = TestEnv.nextStarted(screen).dataString!!
        assertTrue(contract.contains("page/contract/"))
        // Read between the contract page opening and its confirmation: by then the order already
        // exists, in its unsigned status.
        assertEquals("待确认", latestOrderStatus())
        confirmPage(controller, contract, "")
        val pay = TestEnv.nextStarted(screen).dataString!!
        assertTrue(pay.contains("page/pay/"))
        confirmPage(controller, pay, "")
        // Paying makes the order screen close itself; the toast and the shipping status are read
        // afterwards.
        TestEnv.waitUntil { screen.isFinishing }
        assertEquals("冻结押金成功", ShadowToast.getTextOfLatestToast())
        assertEquals("发货中", latestOrderStatus())
    }

    /** Each missing item stops the submit with its toast; a refused authorisation, an unsigned contract and a low score fail. */
    @Test fun submitRefusesMissingItemsAndFailedChecks() {
        TestEnv.signIn("13507120004")
        // No address has been saved yet for this account, so submit stops at the address check
        // first.
        val empty = confirm().get()
        empty.click(R.id.btn_choose_spec)
        assertEquals("请先添加收货地址和收货信息", ShadowToast.getTextOfLatestToast())
        addHomeAddress("13507120004")
        val unscored = confirm().get()
        // Waits for the saved address to show, so the toast after the next submit concerns the
        // score.
        TestEnv.waitUntil { unscored.shown(R.id.rl_address) }
        unscored.click(R.id.btn_choose_spec)
        assertEquals("请先获取芝麻信用分", ShadowToast.getTextOfLatestToast())
        AppConstants.savedValueD = ""
        unscored.click(R.id.click_into_zhima)
        TestEnv.waitUntil { ShadowToast.getTextOfLatestToast() == "授权失败" }
        // The remaining checks run on a screen whose score is below 600.
        val controller = scored(pass = false)
        val screen = controller.get()
        screen.click(R.id.btn_choose_spec)
        // With no contact, then with a seven-digit number, then without the agreement box, each
        // submit stops at the next toast in turn.
        assertEquals("请输入紧急联系人和联系人号码，与紧急联系人关系", ShadowToast.getTextOfLatestToast())
        contact(screen, "1350712")
        screen.click(R.id.btn_choose_spec)
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast())
        contact(screen, "13507120009")
        screen.click(R.id.btn_choose_spec)
        assertEquals("请先同意《用户租赁及服务协议》", ShadowToast.getTextOfLatestToast())
        screen.findViewById<CheckBox>(R.id.check_argment).isChecked = true
        screen.click(R.id.btn_choose_spec)
        confirmPage(controller, TestEnv.nextStarted(screen).dataString!!, "cert_name=周八&cert_no=110101199001011234")
        val contract = TestEnv.nextStarted(screen).dataString!!
        // Sends the contract's return link by hand, built from the last path segment of the
        // contract URL, before the contract page is confirmed, so the screen reports the unsigned
        // contract.
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("repairrent://confirmorder?bizNo=" + contract.substringAfterLast('/'))))
        TestEnv.waitUntil { ShadowToast.getTextOfLatestToast() == "合同签订失败" }
        confirmPage(controller, contract, "")
        TestEnv.waitUntil { screen.isFinishing }
        // After the contract is confirmed, the screen closes and the newest order ends up with the
        // cancelled status.
        assertEquals("已取消", latestOrderStatus())
    }

    @Test fun orderPlacedOpensOrderListOrIdCardUpload() {
        for ((button, next) in listOf(R.id.btn_see_order to OrderActivity::class.java, R.id.btn_take_photo to UploadOcrActivity::class.java)) {
            // Each button gets a fresh success screen, because the click finishes the screen it
            // was made on.
            val done = Robolectric.buildActivity(OrderSuccessActivity::class.java).setup().get()
            done.click(button)
            assertEquals(next.name, TestEnv.nextStarted(done).component!!.className)
            assertTrue(done.isFinishing)
        }
    }

    /** The OCR stand-in refuses its licence, so recognition fails on screen; the test fills in what it would have read. */
    @Test fun idCardPhotosShowOcrRefusalAndUploadMovesOnToOrders() {
        TestEnv.signIn("13507120005")
        val screen = Robolectric.buildActivity(UploadOcrActivity::class.java).setup().get()
        for ((view, side) in listOf(R.id.iv_upload_front to "IDCardFront", R.id.iv_upload_back to "IDCardBack")) {
            screen.click(view)
            val camera = TestEnv.nextStarted(screen)
            assertEquals(side, camera.getStringExtra("contentType"))
            val photo = if (side == "IDCardFront") FileUtil.getIDFrontFile(app) else FileUtil.getIDBackFile(app)
            // The camera is asked to write to the app's file for that side, and the test puts a
            // few bytes there before returning the result.
            assertEquals(photo.absolutePath, camera.getStringExtra("outputFilePath"))
            photo.writeBytes(byteArrayOf(-1, -40, -1, -39))
            shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, Intent().putExtra("contentType", side))
            assertEquals("no access token", ShadowToast.getTextOfLatestToast())
        }
        screen.click(R.id.btn_info_upload)
        assertEquals("", ShadowToast.getTextOfLatestToast())
        // Sets the screen's private recognition fields by reflection, as a successful read would;
        // a wrong field name throws NoSuchFieldException.
        fun recognised(vararg fields: Pair<String, String>) = fields.forEach { (field, value) ->
            UploadOcrActivity::class.java.getDeclaredField(field).apply { isAccessible = true }.set(screen, value)
        }
        // the front side recognised, the back side not (yet): nothing is sent
        recognised("name" to "周八", "idNumber" to "110101199001011234", "address" to "北京市东城区", "gender" to "男")
        // Counts toasts instead of reading their text: an upload with only the front side must
        // show exactly one more toast and keep the screen open.
        val toasts = ShadowToast.shownToastCount()
        screen.click(R.id.btn_info_upload)
        assertEquals(toasts + 1, ShadowToast.shownToastCount())
        assertFalse(screen.isFinishing)
        recognised("validPeriod" to "20200101-20400101")
        screen.click(R.id.btn_info_upload)
        // With validPeriod also set, the upload goes through, the screen closes and the order list
        // opens.
        TestEnv.waitUntil { screen.isFinishing }
        assertEquals(OrderActivity::class.java.name, TestEnv.nextStarted(screen).component!!.className)
    }

    @Test fun paymentChoiceShowsChosenMethodAndConfirmOpensOrderPlaced() {
        val pay = Robolectric.buildActivity(CfiPayMoneyActivity::class.java).setup().get()
        pay.click(R.id.Ui_rePayment)
        // The dialog may appear after the click returns, hence the wait for it to show.
        TestEnv.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.Relay_alipay).performClick()
        // The chosen row's label is copied into the payment text, and the dialog closes.
        assertEquals(app.getString(R.string.alipay), pay.text(R.id.Tv_payment))
        assertFalse(dialog.isShowing)
        pay.click(R.id.Btn_confirmPay)
        assertEquals(OrderSuccessActivity::class.java.name, TestEnv.nextStarted(pay).component!!.className)
    }
}
