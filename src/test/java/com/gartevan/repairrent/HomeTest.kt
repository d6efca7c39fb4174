/*
 * Tests the home tab, a category grid, an activity zone, the goods detail with its spec dialog,
 * customer service, the web page screen and the app update against the test server. Every test
 * starts from TestEnv.newInstall. settle is the general wait: it moves the main looper's clock on
 * in 20 ms steps and sleeps between them, so both background replies and delayed posts arrive
 * within ten seconds of real time. Views are found by walking the whole tree with views, and rows
 * by adapter position. Intents that screens start are read back, then checked or used to build the
 * next screen. The update tests set storage statistics, the package's version and signatures, and
 * permission answers in Robolectric's shadows.
 */
package com.gartevan.repairrent

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.RadioButton
import android.widget.TextView
import com.gartevan.repairrent.adapter.ActivityAdapter
import com.gartevan.repairrent.bean.CommodityItem
import com.gartevan.repairrent.feature.MainActivity
import com.gartevan.repairrent.feature.WebViewActivity
import com.gartevan.repairrent.feature.home.AreaActivity
import com.gartevan.repairrent.feature.home.ChildTypeActivity
import com.gartevan.repairrent.feature.home.CommentFragment
import com.gartevan.repairrent.feature.home.ConfirmOrderActivity
import com.gartevan.repairrent.feature.home.CusServiceActivity
import com.gartevan.repairrent.feature.home.FigureFragment
import com.gartevan.repairrent.feature.home.GoodsDetailActivity
import com.gartevan.repairrent.feature.home.GoodsReferenceFragment
import com.gartevan.repairrent.feature.home.HomeFragment
import com.gartevan.repairrent.service.UpdateDownloadService
import com.gartevan.repairrent.util.AppConstants
import com.gartevan.repairrent.view.BigImageView
import com.gartevan.repairrent.view.banner.Banner
import com.gartevan.repairrent.view.choose.ChooseSpecDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    companion object {
        @JvmStatic @BeforeClass fun server() { TestEnv.server }
    }

    @Before fun newInstall() = TestEnv.newInstall()

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The URL of the update archive on the test server. The intent that starts the download must
     * carry exactly this string.
     */
    private val apkUrl get() = TestEnv.server.url() + "img/apk/repairrent.apk"
    /** In the app's own files, where no other app can replace it between the signature check and the install. */
    private val apk get() = File(app.filesDir, "Download/repairRent.apk")

    /** Like TestEnv.waitUntil, but lets the main looper's clock run on, so frames and delayed posts happen. */
    private fun settle(done: () -> Boolean) {
        // The wait is bounded by real time, because the loop moves the looper's clock on itself
        // and that clock cannot measure the wait.
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            // Advancing 20 ms of looper time runs any delayed posts due in that window. The sleep
            // gives background threads time to deliver their replies.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(10)
        }
    }

    /** Half a second of the app's own time, for answers that show no sign of arriving. */
    private fun pause() = repeat(25) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }

    /** A finger drag of dy pixels over the view (down pulls to refresh, up loads more). */
    private fun pull(v: View, dy: Float) {
        // All four events share one down time. The finger starts at (50, 300) and moves by half of
        // dy, then by all of dy. For dy = 1000 that is y 300, then 800, then 1300, where it lifts;
        // a negative dy moves it up.
        val t = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to dy / 2, MotionEvent.ACTION_MOVE to dy, MotionEvent.ACTION_UP to dy)
                .forEach { (action, y) -> v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 50f, 300f + y, 0)) }
    }

    /** The user's answer to the system's permission dialog that [screen] opened. */
    private fun answerPermission(screen: Activity, granted: Boolean) {
        // Robolectric records a permission request as an activity started for result. The
        // requested names are read back from that intent so the reply matches them.
        val request = shadowOf(screen).nextStartedActivityForResult.intent
        val names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")!!
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", IntArray(names.size) { if (granted) 0 else -1 }))
    }

    /**
     * Walks the tree in pre-order: the view itself, then each child's subtree in child order, so
     * first and filter see views in layout order.
     */
    private fun views(v: View): List<View> =
            listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    private fun text(screen: Activity, id: Int) = screen.findViewById<TextView>(id).text.toString()

    private fun homeTab(): Pair<MainActivity, HomeFragment> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // first throws if setup added no HomeFragment.
        return main to main.fragmentManager.fragments.first { it is HomeFragment } as HomeFragment
    }

    /** The home list: the RecyclerView inside the EasyRecyclerView, its rows once both activities arrived. */
    private fun homeList(home: HomeFragment): RecyclerView {
        val easy = home.view!!.findViewById<ViewGroup>(R.id.UiHomeRecycle)
        // The list of rows is the first RecyclerView in the tree under the container.
        val list = views(easy).first { it is RecyclerView } as RecyclerView
        settle { (list.adapter as ActivityAdapter).data.size == 2 }
        return list
    }

    private fun row(list: RecyclerView, position: Int): View {
        list.scrollToPosition(position)
        // Scrolling only asks for a layout, and the holder exists once settle has let that frame
        // run.
        settle { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun openDetail(id: String): GoodsDetailActivity {
        // The good's id is passed to the detail as a string extra.
        val detail = Robolectric.buildActivity(GoodsDetailActivity::class.java, Intent(app, GoodsDetailActivity::class.java).putExtra("", id)).setup().get()
        // Setup returns before the good arrives; a non-empty name marks that it has loaded.
        settle { text(detail, R.id.Tv_goodName).isNotEmpty() }
        return detail
    }

    @Test fun homeTabShowsBannerShortcutsActivitiesRefreshesAndRetriesWithoutNetwork() {
        val (main, home) = homeTab()
        // This is the same RecyclerView that homeList finds, read without its wait so the offline
        // panel can be checked first.
        val activities = (views(home.view!!.findViewById(R.id.UiHomeRecycle)).first { it is RecyclerView } as RecyclerView).adapter as ActivityAdapter
        TestEnv.waitUntil { activities.data.size == 2 }
        val noNet = home.view!!.findViewById<View>(R.id.home_no_net)
        // the update check, two seconds after start, fails offline and shows the panel over the rows
        TestEnv.offline { settle { noNet.visibility == View.VISIBLE } }
        home.view!!.findViewById<View>(R.id.btn_refresh).performClick()
        // The retry button hides the panel and loads both activities again.
        settle { noNet.visibility == View.GONE && activities.data.size == 2 }
        // Gives any late reply time to land before the pids are checked.
        pause()
        assertEquals(listOf("A1", "A2"), activities.data.map { it.pid })
        val list = homeList(home)
        settle { text(main, R.id.tv_home_film) == "相机" }
        // Four shortcuts in this order; the second one opens category C02 below.
        assertEquals(listOf("手机", "电脑", "游戏机", "相机"), listOf(R.id.tv_home_phone, R.id.tv_home_pc, R.id.tv_home_coldplay, R.id.tv_home_film).map { text(main, it) })
        main.findViewById<View>(R.id.Relay_home_pc).performClick()
        assertEquals("C02", TestEnv.nextStarted(main).getStringExtra("catNo"))
        val banner = main.findViewById<Banner>(R.id.banner)
        // Waits for three pages and for at least one page view before tapping.
        settle { banner.adapter!!.count == 3 && banner.childCount > 0 }
        banner.getChildAt(0).performClick()
        assertEquals("101", TestEnv.nextStarted(main).getStringExtra(""))
        assertEquals(listOf("A1", "A2"), (list.adapter as ActivityAdapter).data.map { it.pid })
        // Row 1 of the home list is itself a RecyclerView of that activity's goods, and its second
        // item opens good 102.
        val goods = row(list, 1) as RecyclerView
        settle { goods.childCount == 2 }
        goods.getChildAt(1).performClick()
        assertEquals("102", TestEnv.nextStarted(main).getStringExtra(""))

        // Calls the refresh callback directly instead of pulling; the list must come back with
        // both activities.
        home.onRefresh()
        settle { (list.adapter as ActivityAdapter).data.size == 2 }
        // Offline, the same refresh shows the no-network panel again, and the retry below clears
        // it.
        TestEnv.offline {
            home.onRefresh()
            settle { noNet.visibility == View.VISIBLE }
        }
        home.view!!.findViewById<View>(R.id.btn_refresh).performClick()
        settle { noNet.visibility == View.GONE && (list.adapter as ActivityAdapter).data.size == 2 }
    }

    @Test fun categoryGoodsGridRefreshesLoadsMoreRetriesAndOpensGood() {
        val screen = Robolectric.buildActivity(ChildTypeActivity::class.java, Intent(app, ChildTypeActivity::class.java).putExtra("catNo", "C01")).setup().get()
        val grid = screen.findViewById<RecyclerView>(R.id.rc_child_type)
        val refresh = screen.findViewById<View>(R.id.refreshLayout)
        // Two goods are shown in a grid with two columns.
        settle { grid.childCount == 2 }
        assertEquals(2, (grid.layoutManager as GridLayoutManager).spanCount)
        assertEquals(setOf("iPhone X", "Mate 10"), views(grid).filter { it.id == R.id.tv_name }.map { (it as TextView).text.toString() }.toSet())
        // Pulling down refreshes. The looper clock is then moved three seconds on so the refresh
        // has ended before the pull up asks for more.
        pull(refresh, 1000f)
        pause()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        pull(refresh, -1000f)
        // Loading more adds nothing, so two items remain; translationY back at 0 shows the drag
        // has settled.
        settle { grid.adapter!!.itemCount == 2 && grid.translationY == 0f }
        TestEnv.offline {
            // Loading more while offline shows the no-network layout.
            pull(refresh, -1000f)
            settle { screen.findViewById<View>(R.id.layout_no_net).visibility == View.VISIBLE }
        }
        screen.findViewById<View>(R.id.btn_refresh).performClick()
        // After the retry the refresh layout is visible again and the same two goods are reloaded.
        settle { refresh.visibility == View.VISIBLE }
        settle { grid.childCount == 2 }
        assertEquals(2, grid.adapter!!.itemCount)
        grid.getChildAt(0).performClick()
        assertEquals(GoodsDetailActivity::class.java.name, TestEnv.nextStarted(screen).component!!.className)
        // Opening a good also finishes the category screen.
        assertTrue(screen.isFinishing)
    }

    @Test fun activityZoneOpensFromHomeRowAndShowsItsGoods() {
        val (main, home) = homeTab()
        // Row 2 of the home list is the activity zone.
        val zone = row(homeList(home), 2)
        assertEquals("数码娱乐", (zone.findViewById<TextView>(R.id.ui_tv_ios_area)).text)
        zone.findViewById<View>(R.id.Relay_iosarea1).performClick()
        assertEquals("201", TestEnv.nextStarted(main).getStringExtra(""))
        zone.findViewById<View>(R.id.ios_area_more).performClick()
        val intent = TestEnv.nextStarted(main)
        // The zone's more button passes the banner image of activity A2 on to the zone screen
        // built below.
        assertEquals(TestEnv.server.url() + "img/activity/A2.png", intent.getStringExtra("bannerImg"))
        val area = Robolectric.buildActivity(AreaActivity::class.java, intent).setup().get()
        assertEquals("数码娱乐", text(area, R.id.UITvHeadTitle))
        val grid = area.findViewById<RecyclerView>(R.id.rc_area)
        settle { grid.childCount == 3 }
        // The goods appear in the order the server sent them.
        assertEquals(listOf("MacBook Pro", "PS4 Pro", "A7M3"), views(grid).filter { it.id == R.id.tv_name }.map { (it as TextView).text.toString() })
        grid.getChildAt(1).performClick()
        assertEquals("301", TestEnv.nextStarted(area).getStringExtra(""))
        assertTrue(area.isFinishing)
    }

    @Test fun goodDetailShowsPricesFoldOutBannerPreviewAndThreeTabs() {
        val detail = openDetail("101")
        // Shows the name, shop price, goods price and quantity exactly as the screen displays
        // them.
        assertEquals(listOf("iPhone X", "299.0", "6999.0", "12"), listOf(R.id.Tv_goodName, R.id.Tv_shopPrice, R.id.Tv_goodsPrice, R.id.Tv_quantity).map { text(detail, it) })
        val fold = detail.findViewById<View>(R.id.ll_invisible)
        // The fold opens from iv_down and closes from ll_down, which are two separate views.
        detail.findViewById<View>(R.id.iv_down).performClick()
        assertEquals(View.VISIBLE, fold.visibility)
        detail.findViewById<View>(R.id.ll_down).performClick()
        assertEquals(View.GONE, fold.visibility)
        // singleOrNull gives null when no fragment, or more than one, is visible in the container.
        // So each wait below also requires that only one tab shows.
        fun shown() = detail.fragmentManager.fragments.singleOrNull { it.id == R.id.myFrameContainer && !it.isHidden }
        fun colour(id: Int) = detail.findViewById<RadioButton>(id).currentTextColor
        val checked = ContextCompat.getColor(app, R.color.tab_checked)
        val unchecked = ContextCompat.getColor(app, R.color.tab_unchecked)
        settle { shown() is FigureFragment }
        // The figure tab shows first, with two children in its container.
        assertEquals(2, shown()!!.view!!.findViewById<ViewGroup>(R.id.frag_figure).childCount)
        detail.findViewById<View>(R.id.rb_prefrence).performClick()
        settle { shown() is GoodsReferenceFragment }
        val properties = shown()!!.view!!.findViewById<RecyclerView>(R.id.refrence_recyview)
        settle { properties.adapter!!.itemCount == 1 }
        // The text colour marks the checked tab, and the tab that was checked before goes back to
        // the unchecked colour.
        assertEquals(listOf(checked, unchecked), listOf(colour(R.id.rb_prefrence), colour(R.id.rb_figure)))
        detail.findViewById<View>(R.id.rb_comment).performClick()
        settle { shown() is CommentFragment }
        assertEquals(listOf(checked, unchecked), listOf(colour(R.id.rb_comment), colour(R.id.rb_prefrence)))
        // The first clickable view inside the banner opens a dialog that holds a BigImageView.
        views(detail.findViewById(R.id.fbanner_good)).first { it.hasOnClickListeners() }.performClick()
        assertTrue(views(ShadowDialog.getLatestDialog().window!!.decorView).any { it is BigImageView })
        detail.findViewById<View>(R.id.rl_goods_share).performClick()
        assertEquals("", ShadowToast.getTextOfLatestToast())
        detail.findViewById<View>(R.id.rl_cus_services).performClick()
        assertEquals(CusServiceActivity::class.java.name, TestEnv.nextStarted(detail).component!!.className)
    }

    @Test fun chooseSpecPicksOptionsAndPlanThenOpensConfirmOrder() {
        val detail = openDetail("101")
        detail.findViewById<View>(R.id.btn_choose_spec).performClick()
        val dialog = ShadowDialog.getLatestDialog() as ChooseSpecDialog
        // Options are RadioButtons found by their text anywhere under shopview.
        fun option(name: String) = views(dialog.findViewById(R.id.shopview)).first { it is RadioButton && it.text == name }.performClick()
        // Before any choice is made the dialog shows ¥329.0.
        assertEquals("¥329.0", dialog.findViewById<TextView>(R.id.tv_money).text)
        option("白色")
        dialog.findViewById<View>(R.id.btn_startorder).performClick()
        // With 白色 chosen, the good has no stock, so ordering is refused with a toast.
        assertEquals("此商品库存不足，无法下单", ShadowToast.getTextOfLatestToast())
        option("12期")
        // Choosing 12期 lowers the shown price from ¥329.0 to ¥299.0.
        assertEquals("¥299.0", dialog.findViewById<TextView>(R.id.tv_money).text)
        // Paying the full amount gives item 1013, service price 150.0 and modeType 2 in the order
        // intent.
        dialog.findViewById<View>(R.id.CheckBox_FullAmount).performClick()
        dialog.findViewById<View>(R.id.btn_startorder).performClick()
        val order = TestEnv.nextStarted(detail)
        assertEquals(ConfirmOrderActivity::class.java.name, order.component!!.className)
        assertEquals("1013", order.getParcelableExtra<CommodityItem>("chooseItem")!!.id)
        assertEquals(listOf("iPhone X", "全额支付", "150.0", "101", TestEnv.server.url() + "img/goods/101.png"),
                listOf("goodsName", "serviceName", "servicePrice", "id", "goodsLogoImg").map { order.getStringExtra(it) })
        assertEquals(2, order.getIntExtra("modeType", 0))
        // full amount, then back to instalments: the item's instalment price
        detail.findViewById<View>(R.id.btn_choose_spec).performClick()
        val again = ShadowDialog.getLatestDialog()
        again.findViewById<View>(R.id.CheckBox_FullAmount).performClick()
        again.findViewById<View>(R.id.Checkbox_Instalment).performClick()
        again.findViewById<View>(R.id.btn_startorder).performClick()
        val instalments = TestEnv.nextStarted(detail)
        assertEquals(listOf("分期支付", "15.0"), listOf("serviceName", "servicePrice").map { instalments.getStringExtra(it) })
        // modeType 1 marks instalments, against 2 for full payment above.
        assertEquals(1, instalments.getIntExtra("modeType", 0))
    }

    @Test fun customerServiceShowsHoursOpensOnlineServiceAndDialsWithPermission() {
        val screen = Robolectric.buildActivity(CusServiceActivity::class.java).setup().get()
        // The hours text is filled in after setup, hence the wait.
        settle { text(screen, R.id.tv_online_time) == "在线客服:09:00-21:00" }
        screen.findViewById<View>(R.id.btn_online_service).performClick()
        val web = TestEnv.nextStarted(screen)
        assertEquals(WebViewActivity::class.java.name, web.component!!.className)
        assertEquals("人工客服", web.getStringExtra("bannerName"))
        // The activity is not built here, so the page the intent names is fetched straight from
        // the test server and its text is checked.
        assertTrue(URL(web.getStringExtra("url")).readText().contains("在线客服"))
        screen.findViewById<View>(R.id.btn_service_phone).performClick()
        // When the call permission is denied, only a toast follows.
        answerPermission(screen, false)
        assertEquals("您拒绝了电话权限，无法拨打", ShadowToast.getTextOfLatestToast())
        // Once the permission is granted in the shadow app, the second tap dials at once without
        // asking.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE)
        screen.findViewById<View>(R.id.btn_service_phone).performClick()
        val call = TestEnv.nextStarted(screen)
        assertEquals(Intent.ACTION_CALL to "tel:4000000000", call.action to call.dataString)
    }

    @Test fun webPageShowsTitleLoadsUrlAndReloadsOnPull() {
        val url = TestEnv.server.url() + "page/agreement"
        val web = Robolectric.buildActivity(WebViewActivity::class.java, Intent(app, WebViewActivity::class.java)
                .putExtra("url", url).putExtra("bannerName", "协议")).setup().get()
        val view = web.findViewById<WebView>(R.id.webView)
        // The screen loads the URL after setup, and settle lets that happen.
        settle { shadowOf(view).lastLoadedUrl == url }
        assertEquals("协议", text(web, R.id.UITvHeadTitle))
        shadowOf(view).webViewClient.onPageFinished(view, url) // Robolectric's WebView has no engine to call it
        // When the page finishes, the screen loads a script that sets the body's top padding.
        assertTrue(shadowOf(view).lastLoadedUrl.startsWith("javascript:document.body.style.paddingTop="))
        pause()
        pull(web.findViewById(R.id.refreshLayout), 1000f)
        // Pulling reloads the original URL, so it replaces the script as the last loaded URL.
        assertEquals(url, shadowOf(view).lastLoadedUrl)
    }

    @Test fun appUpdateOffersNewerVersionDownloadsItAndRefusesFileWithoutOwnSignature() {
        // Version code 0 makes the server's version newer, so the update dialog is offered.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionCode = 0
        // The arguments are block count, free blocks and available blocks, and they let the
        // download's space check pass. The next test shows the service refusing when none are
        // registered.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 50_000, 50_000)
        val (main, _) = homeTab()
        // The update check runs two seconds after start, so the looper clock is moved past that
        // point.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        settle { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.btn_to_update) != null }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(app.getString(R.string.find_version), dialog.findViewById<TextView>(R.id.tv_version_msg).text)
        // The permission is granted first, so the click starts the download service directly.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        dialog.findViewById<View>(R.id.btn_to_update).performClick()
        val start = shadowOf(main).nextStartedService
        assertEquals(apkUrl, start.getStringExtra(AppConstants.updateAppUrlKey))
        // Robolectric only records a started service, so the service is built and started by hand
        // from the recorded intent.
        Robolectric.buildService(UpdateDownloadService::class.java, start).create().startCommand(0, 1)
        assertTrue(app.getSystemService(NotificationManager::class.java).getNotificationChannel("my_channel_01") != null)
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        // The downloaded file fails the signature comparison, which is logged. After that the file
        // is gone, no notification is left and no installer is opened.
        settle { ShadowLog.getLogsForTag("download").any { it.msg == "安装包签名不一致" } }
        assertTrue(ShadowLog.getLogsForTag("download").any { it.msg == "start success$apkUrl" })
        assertFalse(apk.exists())
        assertEquals(0, notifications.allNotifications.size)
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test fun updateRulesSameVersionRefusedStorageNoSpaceAndSignatureComparison() {
        val (main, home) = homeTab()
        homeList(home)
        // The installed version is left as it is here, and no update dialog shows after the
        // two-second check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        pause()
        assertTrue(ShadowDialog.getShownDialogs().none { it.findViewById<View>(R.id.btn_to_update) != null })
        // Finishes this screen before the next homeTab builds a new one.
        main.finish()

        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionCode = 0
        val (older, _) = homeTab()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        settle { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.btn_to_update) != null }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_to_update).performClick()
        // If write permission is denied, no download service is started.
        answerPermission(older, false)
        assertEquals("", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(older).nextStartedService)

        val start = Intent(app, UpdateDownloadService::class.java).putExtra(AppConstants.updateAppUrlKey, apkUrl)
        // No storage statistics are registered yet, so the space check fails with a toast and no
        // file is written.
        Robolectric.buildService(UpdateDownloadService::class.java, start).create().startCommand(0, 1)
        settle { ShadowToast.getTextOfLatestToast() == "内存空间不足" }
        assertFalse(apk.exists())

        // Robolectric's package manager can't read an apk's certificates, so the archive's and the installed app's are set in it.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 50_000, 50_000)
        // Clears the activities started so far, so the check after each round sees only the
        // installer.
        shadowOf(app).clearNextStartedActivities()
        val own = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
        // Sets the installed app's signature. The loop gives the archive a different signature
        // first, then the same one.
        own.signatures = arrayOf(Signature("0a0b"))
        for ((certificate, installed) in listOf("0c0d" to false, "0a0b" to true)) {
            shadowOf(app.packageManager).setPackageArchiveInfo(apk.path, PackageInfo().apply {
                packageName = app.packageName
                signatures = arrayOf(Signature(certificate))
            })
            // Cleared each round so the wait below sees this round's start log and not the
            // previous one.
            ShadowLog.clear()
            Robolectric.buildService(UpdateDownloadService::class.java, start).create().startCommand(0, 1)
            settle { ShadowLog.getLogsForTag("download").any { it.msg.startsWith("start success") } }
            // A matching signature opens the installer and a mismatch deletes the file; each round
            // waits for the outcome it expects.
            settle { !installed || shadowOf(app).peekNextStartedActivity() != null }
            settle { installed || !apk.exists() }
            val installer = shadowOf(app).nextStartedActivity
            assertEquals(installed, installer != null)
            if (installed) {
                // The installer gets the archive through a FileProvider content URI, with the
                // package archive MIME type.
                assertEquals("content://com.gartevan.repairrent.fileProvider/download/repairRent.apk", installer.dataString)
                assertEquals("application/vnd.android.package-archive", installer.type)
            }
        }
    }
}
