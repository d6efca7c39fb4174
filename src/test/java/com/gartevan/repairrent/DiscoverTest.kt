/*
 * Checks the Discover tab of the main screen: its two invest lists under separate tabs, its
 * banner, and the detail screen of an invest item with its login dialog. Each test gets a new
 * MainActivity, because JUnit creates a new instance of the class for every test method. shownList
 * switches to the tab and waits until exactly one InvestFragment is visible before any rows are
 * read.
 */
package com.gartevan.repairrent

import android.app.AlertDialog
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.RadioButton
import com.gartevan.repairrent.MallTest.Companion.texts
import com.gartevan.repairrent.feature.MainActivity
import com.gartevan.repairrent.feature.authorize.LoginActivity
import com.gartevan.repairrent.feature.discover.InvostDetailActivity
import com.gartevan.repairrent.feature.discover.InvestFragment
import com.recker.flybanner.FlyBanner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class DiscoverTest {
    companion object {
        @JvmStatic @BeforeClass fun server() { TestEnv.server }
    }

    private val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /** Opens the Discover tab and returns the invest list shown. */
    private fun shownList(): InvestFragment {
        main.findViewById<RadioButton>(R.id.UIRadioSkill).performClick()
        var shown: List<InvestFragment> = emptyList()
        // The filter keeps only fragments that are not hidden, and the wait goes on while none or
        // more than one is visible.
        TestEnv.waitUntil { shown = main.fragmentManager.fragments.filterIsInstance<InvestFragment>().filter { !it.isHidden }; shown.size == 1 }
        return shown[0]
    }

    private fun rows(list: InvestFragment) = texts(list.view.findViewById<RecyclerView>(R.id.invost_recy), R.id.Ui_tv_goodsname)

    @Test fun discoverTabShowsBannerAndEachTabItsList() {
        val first = shownList()
        // Both lists show five rows with the same goods name.
        assertEquals(List(5) { "VIVO" }, rows(first))
        main.findViewById<RadioButton>(R.id.frag_wealth).performClick()
        val second = shownList()
        assertNotSame(first, second)
        assertEquals(List(5) { "VIVO" }, rows(second))
        main.findViewById<RadioButton>(R.id.can_invost).performClick()
        // Going back to the first tab shows the same fragment instance as before, so the lists are
        // kept across tab changes.
        assertSame(first, shownList())

        val banner = main.findViewById<FlyBanner>(R.id.discover_flybanner)
        var tapped = -1
        banner.setOnItemClickListener { tapped = it }
        // The banner is measured and laid out by hand at 480 by 150 pixels, so the ViewPager
        // creates page views before one is tapped.
        banner.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY))
        banner.layout(0, 0, 480, 150)
        val pager = banner.getChildAt(0) as ViewPager
        // There are two banner pages, and tapping the first reports index 0 to the listener set
        // above.
        assertEquals(2, pager.adapter!!.count)
        pager.getChildAt(0).performClick()
        assertEquals(0, tapped)
    }

    @Test fun investRowOpensDetailWhoseLoginDialogClosesOrOpensSignIn() {
        val list = shownList()
        rows(list)
        // The third laid-out row opens the detail screen.
        list.view.findViewById<RecyclerView>(R.id.invost_recy).getChildAt(2).performClick()
        val detailIntent = shadowOf(main).nextStartedActivity
        assertEquals(InvostDetailActivity::class.java.name, detailIntent.component!!.className)

        val detail = Robolectric.buildActivity(InvostDetailActivity::class.java, detailIntent).setup().get()
        assertEquals(2, (detail.findViewById<FlyBanner>(R.id.Goods_banner).getChildAt(0) as ViewPager).adapter!!.count)
        // No sign-in is done in this test, and the detail shows this dialog as soon as it is set
        // up.
        var dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.Ui_dialog_close).performClick()
        assertFalse(dialog.isShowing)
        // Closing the dialog starts no other screen.
        assertNull(shadowOf(detail).nextStartedActivity)

        // A second detail built from the same intent gives a fresh dialog, so the other button can
        // be tested.
        val again = Robolectric.buildActivity(InvostDetailActivity::class.java, detailIntent).setup().get()
        dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<View>(R.id.Ui_btn_login).performClick()
        assertFalse(dialog.isShowing)
        // The login button closes the dialog and starts the sign-in screen.
        assertEquals(LoginActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
    }
}
