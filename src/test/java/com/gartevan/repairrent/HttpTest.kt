/*
 * Checks the app's HTTP layer from Robolectric unit tests against TestEnv.server. Raw requests are
 * built by signed, which adds a SignUtils signature over the parameters. They go through the app
 * component's service and are read with blockingFirst, while HomeApi and OrderApi calls return
 * Flowables read through await. The tests cover a signature that no longer matches its parameters,
 * a cookie that must outlive one service object, an address added and removed, and an order
 * refused before a credit check, then made and cancelled.
 */
package com.gartevan.repairrent

import android.util.ArrayMap
import com.gartevan.repairrent.api.ApiConstants
import com.gartevan.repairrent.di.injection.HttpModule
import com.gartevan.repairrent.feature.home.verify.HomeApi
import com.gartevan.repairrent.feature.me.order.model.OrderApi
import com.gartevan.repairrent.util.AppConstants
import com.gartevan.repairrent.util.SignUtils
import io.reactivex.Flowable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The HTTP layer (ApiService, signing, cookies, the request classes) against the server replacement. */
@RunWith(RobolectricTestRunner::class)
class HttpTest {
    companion object {
        /**
         * Reads TestEnv.server once before any test, so whatever its getter sets up happens first;
         * the value itself is discarded.
         */
        @JvmStatic @BeforeClass fun server() { TestEnv.server }
    }

    /**
     * A getter: every use constructs a new AppApplication and reads its appComponent.
     */
    private val api get() = AppApplication().appComponent

    /**
     * Collects the emission through a callback and waits with TestEnv.waitUntil until one has
     * arrived, instead of blocking on the Flowable; an error is rethrown from the error callback,
     * and a later emission can replace the value before the wait ends.
     */
    private fun <T : Any> await(flowable: Flowable<T>): T {
        var value: T? = null
        flowable.subscribe({ value = it }, { throw it })
        TestEnv.waitUntil { value != null }
        return value!!
    }

    private fun signed(vararg pairs: Pair<String, Any>) = ArrayMap<String, Any>().apply {
        pairs.forEach { put(it.first, it.second) }
        // The signature is computed last, over the map as it stands, so any put after signed
        // returns is not covered by it.
        put("sign", SignUtils.sign(this, AppConstants.appKey))
    }

    @Test fun signedRequestAnsweredTamperedRefused() {
        assertTrue(api.getBanner(ApiConstants.baseUrl, signed("method" to "commodity.base.banner", "position" to 1)).blockingFirst().success)
        // Position changes from 1 to 2 after signing, so the sign no longer matches the
        // parameters.
        val tampered = signed("method" to "commodity.base.banner", "position" to 1).apply { put("position", 2) }
        assertFalse(api.getBanner(ApiConstants.baseUrl, tampered).blockingFirst().success)
    }

    @Test fun cookieKeptBetweenRequestsAndAcrossRestart() {
        val noCookie = api.getImageCode(ApiConstants.baseUrl, signed("method" to "code.image.validate"))
        assertFalse(noCookie.blockingFirst().success)
        assertTrue(api.getCookie(ApiConstants.baseUrl, signed("method" to "user.cookie")).blockingFirst().success)
        assertTrue(api.getImageCode(ApiConstants.baseUrl, signed("method" to "code.image.validate")).blockingFirst().success)
        // A service from a new HttpModule over the same application; its success shows the cookie
        // set by user.cookie outlives the first service object.
        val restarted = HttpModule(RuntimeEnvironment.getApplication() as AppApplication).createHttpService()
        assertTrue(restarted.getImageCode(ApiConstants.baseUrl, signed("method" to "code.image.validate")).blockingFirst().success)
    }

    @Test fun addressRoundTrip() {
        TestEnv.signIn("13900000011")
        val home = HomeApi()
        assertTrue(await(home.addAddress("广东省", "深圳市", "南山区", "科技园1号", "13900000011", "张三")).success)
        // single() needs exactly one address, so this account must start with none.
        val added = await(home.getAddressList()).result.single()
        assertEquals("科技园1号", added.address)
        assertTrue(await(home.removeAddress(added.id!!)).success)
        assertTrue(await(home.getAddressList()).result.isEmpty())
    }

    @Test fun orderLifeFromSubmissionToCancel() {
        TestEnv.signIn("13900000002")
        val home = HomeApi()
        val orders = OrderApi()
        await(home.addAddress("广东省", "深圳市", "南山区", "科技园2号", "13900000002", "王五"))
        // Before getZhimaCredit the request is answered with code 5036; after it, the identical
        // request makes an order.
        assertEquals("5036", await(home.generateOrder("101", "1011", 1, "13900000003", "李四", "朋友")).code)
        assertTrue(await(home.getZhimaCredit("auth123", "1011")).success)
        val order = await(home.generateOrder("101", "1011", 1, "13900000003", "李四", "朋友")).result
        // Looks the order up on page 1 of the given list; the result is null if the order is not
        // on that page.
        fun status(list: String) = await(orders.listOrders("1", list)).result.singleOrNull { it.orderNo == order.orderNo }?.orderStatus
        assertEquals("NEW", status(AppConstants.orderStatusAll))
        assertTrue(await(orders.cancelOrder(order.orderNo)).success)
        assertEquals("CANCEL", status(AppConstants.orderStatusCancel))
    }
}
