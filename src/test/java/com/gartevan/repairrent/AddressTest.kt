/*
 * Drives the address screens through Robolectric as a user would: the list opened from the profile
 * or with a type extra, the add and edit screens, and the area picker dialog. The top-level
 * helpers do three jobs. They build each next screen from the intent the previous one started,
 * type into its fields and pick an area. They also wait for asynchronous saves and reloads, so
 * assertions only read rows the list has laid out. Each test signs in with a different phone
 * number before it opens a list.
 */
package com.gartevan.repairrent

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.gartevan.repairrent.feature.home.AddaddressActivity
import com.gartevan.repairrent.feature.home.AddressListActivity
import com.gartevan.repairrent.feature.home.EditAddActivity
import com.gartevan.repairrent.feature.me.PcentronalActivity
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The address list's rows as shown. */
internal fun rows(list: Activity): List<View> =
        list.findViewById<RecyclerView>(R.id.rc_address).let { rv -> (0 until rv.childCount).map(rv::getChildAt) }

/**
 * Returns the text of the TextView with [id] inside this view as a plain String, so it compares
 * equal to string literals.
 */
internal fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

/**
 * Sets the field's text directly rather than sending key events.
 */
internal fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

/** Opens the area picker with [opener] and taps region [first] at the top level, then the first one at each level below. */
internal fun pickArea(opener: View, first: Int = 0) {
    opener.performClick()
    val dialog = ShadowDialog.getLatestDialog()
    // The picker's ListView is the second child of the first child of the dialog's content. This
    // path follows the dialog's layout, so a change there breaks every test that picks an area.
    val list = (dialog.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(1) as ListView
    list.performItemClick(list, first, 0)
    // Each tap moves the picker one level down and refills the same ListView, and the loop ends
    // when the last level closes the dialog. The assertions show the result: tv_area holds three
    // levels (北京市北京市东城区), and the first street (东华门街道) is put in front of the typed detail.
    while (dialog.isShowing) list.performItemClick(list, 0, 0)
}

/** Adds an address from the list's add button as a user would, in the first area of the picker. */
internal fun addAddress(list: Activity, receiver: String, phone: String, detail: String) {
    list.findViewById<View>(R.id.btn_addAddress).performClick()
    // The add screen is built from the intent the list just started, so it gets whatever extras
    // the list put there.
    val add = Robolectric.buildActivity(AddaddressActivity::class.java, TestEnv.nextStarted(list)).setup().get()
    add.type(R.id.et_address_receiver, receiver)
    add.type(R.id.et_address_phone, phone)
    add.type(R.id.et_detailaddress, detail)
    pickArea(add.findViewById(R.id.rl_area))
    add.findViewById<View>(R.id.btn_save_address).performClick()
    // Saving is asynchronous. The helper returns once the add screen is finishing and leaves the
    // wait for the list's reload to the caller.
    TestEnv.waitUntil { add.isFinishing }
}

@RunWith(RobolectricTestRunner::class)
class AddressTest {
    companion object {
        /**
         * The value is thrown away; reading TestEnv.server once before any test runs is all this
         * does.
         */
        @JvmStatic @BeforeClass fun server() { TestEnv.server }
    }

    /**
     * Builds and sets up the list with the type extra: tests here pass "N" for the plain list and
     * "Y" for choose mode.
     */
    private fun list(type: String) =
            Robolectric.buildActivity(AddressListActivity::class.java, Intent().putExtra("type", type)).setup()

    /**
     * True only for VISIBLE; INVISIBLE and GONE both count as not shown.
     */
    private fun shown(row: View, id: Int) = row.findViewById<View>(id).visibility == View.VISIBLE

    @Test fun listFromProfileTicksDefaultDeletesAndOpensEditor() {
        TestEnv.signIn("13507110001")
        val profile = Robolectric.buildActivity(PcentronalActivity::class.java).setup().get()
        profile.findViewById<View>(R.id.rl_personal_address).performClick()
        val list = Robolectric.buildActivity(AddressListActivity::class.java, TestEnv.nextStarted(profile)).setup().get()
        addAddress(list, "张三", "13507110001", "1号")
        addAddress(list, "李四", "13507110002", "2号")
        TestEnv.waitUntil { rows(list).size == 2 }
        // After two adds, only the first saved address carries the tick.
        assertEquals(listOf(true, false), rows(list).map { shown(it, R.id.iv_checked) })
        // Ticking the second row's box moves the tick; the wait covers the list's reload.
        rows(list)[1].findViewById<CheckBox>(R.id.Check_default).performClick()
        TestEnv.waitUntil { rows(list).map { shown(it, R.id.iv_checked) } == listOf(false, true) }
        // Deleting the first row leaves the second address as the only row, so the row read below
        // is that address.
        rows(list)[0].findViewById<View>(R.id.Iv_address_delete).performClick()
        TestEnv.waitUntil { rows(list).size == 1 }
        val row = rows(list)[0]
        // The address line is the area, then the street, then the typed detail.
        assertEquals(listOf("收货人：李四", "13507110002", "北京市北京市东城区东华门街道2号"),
                listOf(R.id.Tv_receiver, R.id.Tv_reciver_phone, R.id.Tv_recaddress).map(row::text))
        row.findViewById<View>(R.id.Iv_address_editor).performClick()
        // The editor icon and a tap on the row itself must each start the edit screen.
        assertEquals(EditAddActivity::class.java.name, TestEnv.nextStarted(list).component!!.className)
        row.performClick()
        assertEquals(EditAddActivity::class.java.name, TestEnv.nextStarted(list).component!!.className)
    }

    @Test fun addRefusesEmptyFieldAndBadPhoneThenListReloadsWithIt() {
        TestEnv.signIn("13507110003")
        val list = list("N").get()
        list.findViewById<View>(R.id.btn_addAddress).performClick()
        val add = Robolectric.buildActivity(AddaddressActivity::class.java, TestEnv.nextStarted(list)).setup().get()
        val save = add.findViewById<View>(R.id.btn_save_address)
        add.type(R.id.et_address_receiver, "王五")
        // Only the receiver is filled, so the first refusal is about the phone.
        save.performClick()
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast())
        // This eleven-digit number is still refused, so the phone check is more than a length
        // check.
        add.type(R.id.et_address_phone, "12345678901")
        save.performClick()
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast())
        add.type(R.id.et_address_phone, "13507110003")
        add.type(R.id.et_detailaddress, "3号")
        save.performClick()
        // Receiver, phone and detail are now accepted, so the missing area is the last refusal.
        assertEquals("请选择相应的省市区", ShadowToast.getTextOfLatestToast())
        pickArea(add.findViewById(R.id.rl_area))
        assertEquals("北京市北京市东城区", add.findViewById<TextView>(R.id.tv_area).text.toString())
        save.performClick()
        TestEnv.waitUntil { add.isFinishing && rows(list).size == 1 }
        assertEquals("北京市北京市东城区东华门街道3号", rows(list)[0].text(R.id.Tv_recaddress))
    }

    @Test fun editShowsAddressAndSavesChangesToIt() {
        TestEnv.signIn("13507110004")
        val list = list("N").get()
        addAddress(list, "赵六", "13507110004", "4号")
        TestEnv.waitUntil { rows(list).size == 1 }
        rows(list)[0].performClick()
        val edit = Robolectric.buildActivity(EditAddActivity::class.java, TestEnv.nextStarted(list)).setup().get()
        // The edit screen is filled from the saved address, with the street in the detail field
        // and not in tv_area.
        assertEquals(listOf("赵六", "13507110004", "北京市北京市东城区", "东华门街道4号"),
                listOf(R.id.et_address_receiver, R.id.et_address_phone, R.id.tv_area, R.id.et_detailaddress)
                        .map { edit.findViewById<TextView>(it).text.toString() })
        edit.type(R.id.et_address_receiver, "赵七")
        // A seven-digit number is refused before any area change is made.
        edit.type(R.id.et_address_phone, "1350711")
        edit.findViewById<View>(R.id.btn_save_address).performClick()
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast())
        edit.type(R.id.et_address_phone, "13507110005")
        edit.type(R.id.et_detailaddress, "5号")
        // Position 1 at the top level picks another region, which gives the Shanghai address
        // asserted below.
        pickArea(edit.findViewById(R.id.tv_area), 1)
        edit.findViewById<View>(R.id.btn_save_address).performClick()
        // The wait checks the receiver text rather than the row count, because the count is
        // already 1 before the edit lands.
        TestEnv.waitUntil { edit.isFinishing && rows(list).getOrNull(0)?.text(R.id.Tv_receiver) == "收货人：赵七" }
        // The edit replaces the address instead of adding a second one.
        assertEquals(1, rows(list).size)
        assertEquals(listOf("13507110005", "上海市上海市黄浦区南京东路街道5号"),
                listOf(R.id.Tv_reciver_phone, R.id.Tv_recaddress).map(rows(list)[0]::text))
    }

    /** In choose mode a tick only sets the default (nothing to return yet); a closed list stops listening for events. */
    @Test fun chooseModeTickSetsDefaultAndClosedListUnregisters() {
        TestEnv.signIn("13507110006")
        val controller = list("Y")
        val list = controller.get()
        addAddress(list, "钱一", "13507110006", "6号")
        addAddress(list, "孙二", "13507110007", "7号")
        TestEnv.waitUntil { rows(list).size == 2 }
        rows(list)[1].findViewById<CheckBox>(R.id.Check_default).performClick()
        TestEnv.waitUntil { shown(rows(list)[1], R.id.iv_checked) && !shown(rows(list)[0], R.id.iv_checked) }
        assertFalse(list.isFinishing)
        // Runs the rest of the lifecycle up to destroy before the EventBus registration is
        // checked.
        controller.pause().stop().destroy()
        assertFalse(EventBus.getDefault().isRegistered(list))
    }
}
