/*
 * Drives the mall tab of MainActivity and GoodsTypeActivity under Robolectric against
 * TestEnv.server. Both tests first open their screen inside TestEnv.offline and wait for its
 * no-network view, then tap btn_refresh so the first successful load comes from the retry. Rows
 * are read through texts, which forces a layout so the RecyclerView has child views. pull sends a
 * synthetic swipe to a refresh layout to refresh or load more, and loaded reports whether the
 * latest dialog has closed; taps that leave a screen are checked on the intent from
 * shadowOf(...).nextStartedActivity.
 */
package com.gartevan.repairrent

import android.content.Intent
import android.os.SystemClock
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import com.gartevan.repairrent.feature.MainActivity
import com.gartevan.repairrent.feature.home.GoodsDetailActivity
import com.gartevan.repairrent.feature.type.GoodsTypeActivity
import com.gartevan.repairrent.feature.type.TypeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MallTest {
    companion object {
        @JvmStatic @BeforeClass fun server() { TestEnv.server }

        /** Lays [list] out on a 480x1600 screen and returns the text of [id] in each row. */
        fun texts(list: RecyclerView, id: Int): List<String> {
            // Measuring and laying out at a fixed 480x1600 is what makes the RecyclerView create
            // child views; only rows that fit in 1600 pixels become children, so a longer list is
            // cut short.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 480, 1600)
            return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(id).text.toString() }
        }
    }

    /** Pulls [layout] down (dy > 0, refresh) or up (dy < 0, load more) by dy pixels, as a finger would. */
    private fun pull(layout: View, dy: Float) {
        val t = SystemClock.uptimeMillis()
        // All four events share one time t and x 10 and start at y 800, then move a tenth of the
        // way, then the full dy, and lift there: dy = 400 gives 800, 840, 1200, 1200.
        listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to dy / 10, MotionEvent.ACTION_MOVE to dy, MotionEvent.ACTION_UP to dy)
                .forEach { (action, d) -> layout.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10f, 800 + d, 0)) }
    }

    /**
     * True once the most recently shown dialog has closed; it needs some dialog to have been shown
     * first.
     */
    private fun loaded() = !ShadowDialog.getLatestDialog().isShowing

    @Test fun mallTabShowsParentsBannerChildrenRefreshesAndRetriesAfterNoNetwork() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        lateinit var mall: View
        // Offline, the first load fails and the no-network view appears; mall is captured for use
        // after the block.
        TestEnv.offline {
            main.findViewById<RadioButton>(R.id.UIRadioMall).performClick()
            TestEnv.waitUntil { main.fragmentManager.fragments.any { it is TypeFragment } }
            mall = main.fragmentManager.fragments.single { it is TypeFragment }.view
            TestEnv.waitUntil { mall.findViewById<View>(R.id.type_no_network).visibility == View.VISIBLE }
        }
        mall.findViewById<View>(R.id.btn_refresh).performClick()
        val parents = mall.findViewById<RecyclerView>(R.id.Type_leftview)
        val children = mall.findViewById<RecyclerView>(R.id.type_rightview)
        // The refresh runs with network; two child rows are expected for the parent shown first.
        TestEnv.waitUntil { children.adapter!!.itemCount == 2 }
        assertEquals(View.GONE, mall.findViewById<View>(R.id.type_no_network).visibility)
        assertEquals(listOf("手机", "电脑", "游戏机", "相机"), texts(parents, R.id.UITvType))
        assertEquals(listOf("苹果手机", "安卓手机"), texts(children, R.id.type_childname))
        val banner = mall.findViewById<ImageView>(R.id.iv_type_banner)
        // Advances the main looper 100 ms so work it holds with a delay runs before the banner
        // drawable is polled.
        shadowOf(main.mainLooper).idleFor(java.time.Duration.ofMillis(100))
        TestEnv.waitUntil { banner.drawable != null }

        parents.getChildAt(1).performClick()
        TestEnv.waitUntil { children.adapter!!.itemCount == 1 }
        // Called only to lay the parents out again, so the rows show the new selection before
        // their colours are read.
        texts(parents, R.id.UITvType)
        val colours = (0..1).map { parents.getChildAt(it).findViewById<TextView>(R.id.UITvType).currentTextColor }
        // The first row keeps one text colour and the tapped second row takes another.
        assertEquals(listOf(0xff333333.toInt(), 0xff00c0a3.toInt()), colours)
        assertEquals(listOf("笔记本"), texts(children, R.id.type_childname))

        pull(mall.findViewById(R.id.type_refresh_layout), 400f)
        // A pull down first empties the children list, then refills it when the refresh ends.
        assertEquals(0, children.adapter!!.itemCount)
        TestEnv.waitUntil { children.adapter!!.itemCount > 0 && loaded() }
        assertEquals(listOf("笔记本"), texts(children, R.id.type_childname))

        children.getChildAt(0).findViewById<View>(R.id.rl_chid_item).performClick()
        val next = shadowOf(main).nextStartedActivity
        assertEquals(GoodsTypeActivity::class.java.name, next.component!!.className)
        // The child row opens GoodsTypeActivity with the child's id as the id extra.
        assertEquals("21", next.getStringExtra("id"))
    }

    @Test fun goodsOfTypeShowTwoColumnsPageAndOpenTheTappedGood() {
        val intent = Intent(RuntimeEnvironment.getApplication(), GoodsTypeActivity::class.java).putExtra("id", "11")
        lateinit var screen: GoodsTypeActivity
        TestEnv.offline {
            screen = Robolectric.buildActivity(GoodsTypeActivity::class.java, intent).setup().get()
            TestEnv.waitUntil { screen.findViewById<View>(R.id.good_type_nonet).visibility == View.VISIBLE }
        }
        screen.findViewById<View>(R.id.btn_refresh).performClick()
        val grid = screen.findViewById<RecyclerView>(R.id.rc_type)
        TestEnv.waitUntil { grid.adapter!!.itemCount == 1 }
        // The goods grid lays out two per row.
        assertEquals(2, (grid.layoutManager as GridLayoutManager).spanCount)
        assertEquals(listOf("iPhone X"), texts(grid, R.id.tv_name))

        val layout = screen.findViewById<View>(R.id.refreshLayout)
        pull(layout, -400f)
        // A pull up starts a load-more at once and shows a dialog; after it the same single good
        // remains, with no duplicate.
        assertFalse(loaded())
        TestEnv.waitUntil { loaded() }
        assertEquals(listOf("iPhone X"), texts(grid, R.id.tv_name))
        // Two seconds of main-looper time pass between gestures, so work posted by the previous
        // pull runs before the next one.
        shadowOf(screen.mainLooper).idleFor(java.time.Duration.ofSeconds(2))
        pull(layout, 400f)
        assertFalse(loaded())
        TestEnv.waitUntil { loaded() }
        assertEquals(listOf("iPhone X"), texts(grid, R.id.tv_name))
        // a load-more that fails offline, then retry: each good once
        shadowOf(screen.mainLooper).idleFor(java.time.Duration.ofSeconds(2))
        TestEnv.offline {
            pull(layout, -400f)
            TestEnv.waitUntil { screen.findViewById<View>(R.id.good_type_nonet).visibility == View.VISIBLE }
        }
        screen.findViewById<View>(R.id.btn_refresh).performClick()
        TestEnv.waitUntil { screen.findViewById<View>(R.id.good_type_nonet).visibility == View.GONE }
        assertEquals(listOf("iPhone X"), texts(grid, R.id.tv_name))

        grid.getChildAt(0).performClick()
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(GoodsDetailActivity::class.java.name, next.component!!.className)
        assertEquals("101", next.getStringExtra(""))
        // The good's id is passed as a string extra, and the type screen finishes as the detail
        // opens.
        assertTrue(screen.isFinishing)
    }
}
