/*
 * Exercises the Me tab of MainActivity and the profile, nickname, sex, settings, ID-card,
 * collection and release-area screens it leads to, using Robolectric and TestEnv.server. Before
 * every test, fresh resets the app through TestEnv.newInstall and turns PicActivity.crop off. The
 * helpers wait on state they can observe: signIn until UserCache holds the phone, meTab until the
 * header shows a GlideDrawable. A tap's started screen is read through TestEnv.nextStarted or
 * opened and, when the test goes on inside it, built from that intent with open. Permission
 * prompts are either refused through refusePermissions or passed by granting the permissions on
 * the application shadow.
 */
package com.gartevan.repairrent

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.gartevan.repairrent.cache.UserCache
import com.gartevan.repairrent.feature.MainActivity
import com.gartevan.repairrent.feature.WebViewActivity
import com.gartevan.repairrent.feature.authorize.LoginActivity
import com.gartevan.repairrent.feature.home.AddressListActivity
import com.gartevan.repairrent.feature.home.CusServiceActivity
import com.gartevan.repairrent.feature.me.InvestFragment
import com.gartevan.repairrent.feature.me.MeFragment
import com.gartevan.repairrent.feature.me.MyCollectListActivity
import com.gartevan.repairrent.feature.me.MyOrderCentActivity
import com.gartevan.repairrent.feature.me.NickNameActivity
import com.gartevan.repairrent.feature.me.PcentronalActivity
import com.gartevan.repairrent.feature.me.ReleaAreaActivity
import com.gartevan.repairrent.feature.me.SettingActivity
import com.gartevan.repairrent.feature.me.SettingsFragment
import com.gartevan.repairrent.feature.me.SexChooseActivity
import com.gartevan.repairrent.feature.me.UsIcCardActivity
import com.gartevan.repairrent.feature.me.WealthFragment
import com.gartevan.repairrent.util.UserSession
import com.valbeto.pickphotos.pickphotos.ui.PicActivity
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.URL
import javax.imageio.ImageIO
import org.greenrobot.eventbus.EventBus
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MeTest {
    companion object {
        @JvmStatic @BeforeClass fun server() { TestEnv.server }
    }

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The storage and camera permissions granted before retrying the avatar and ID-card picture
     * tiles.
     */
    private val pictures = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)

    /** A new install: nobody signed in, the picker with its first options, a Glide without loads left by other tests. */
    @Before fun fresh() {
        TestEnv.newInstall()
        // crop is set on PicActivity's class, not on one screen, so each test starts with it off.
        PicActivity.crop = false
    }

    private fun toast() = ShadowToast.getTextOfLatestToast()
    private fun text(screen: Activity, id: Int) = screen.findViewById<TextView>(id).text.toString()
    private fun click(screen: Activity, id: Int) = screen.findViewById<View>(id).performClick()
    /**
     * The class name of the intent TestEnv.nextStarted returns; the !! fails when that intent has
     * no component.
     */
    private fun opened(screen: Activity) = TestEnv.nextStarted(screen).component!!.className
    /**
     * setup drives the screen through create, start and resume, so its onCreate and onResume work
     * has run when this returns.
     */
    private fun <T : Activity> open(type: Class<T>, intent: Intent? = null) = Robolectric.buildActivity(type, intent).setup().get()

    private fun signIn(phone: String) {
        TestEnv.signIn(phone)
        // Waits until the cached user's mobile matches, so screens opened after this read the new
        // user.
        TestEnv.waitUntil { UserCache.getUser()?.mobile == phone }
    }

    private fun meTab(): ActivityController<MainActivity> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        main.get().findViewById<RadioButton>(R.id.UIRadioMe).performClick()
        // The header can be absent until the Me fragment's view exists, hence ?.; a GlideDrawable
        // there means the avatar load has finished. The controller is returned so tests can pause
        // and resume the screen.
        TestEnv.waitUntil { (main.get().findViewById<ImageView>(R.id.Uime_header)?.drawable is GlideDrawable) }
        return main
    }

    /** The user refuses the permissions the screen just asked for in the system dialog. */
    private fun refusePermissions(screen: Activity) {
        // Robolectric records a permission request in both started-activity queues; this read
        // drops it from the plain one, so later nextStartedActivity checks see only screens
        // started afterwards.
        shadowOf(screen).nextStartedActivity
        val request = shadowOf(screen).nextStartedActivityForResult.intent
        val names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")!!
        // The answer mirrors the system's: the asked names come back under RESULT_OK, each with
        // -1, PackageManager.PERMISSION_DENIED.
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", IntArray(names.size) { -1 }))
    }

    private fun logOut(profile: PcentronalActivity) {
        click(profile, R.id.btn_loginout)
        // Logging out asks first; the positive button confirms, and the profile screen then
        // finishes.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        TestEnv.waitUntil { profile.isFinishing }
    }

    @Test fun meTabSignedOutOpensSignInAndItsIconsAndTabsWork() {
        val main = meTab().get()
        assertEquals("类友", text(main, R.id.Tv_user_name))
        val targets = mapOf(R.id.Uime_header to LoginActivity::class.java, R.id.Uime_set to PcentronalActivity::class.java,
                R.id.ui_cus_service to CusServiceActivity::class.java)
        // mapOf keeps insertion order; each tap must start exactly its mapped screen.
        for ((id, target) in targets) {
            click(main, id)
            assertEquals(target.name, opened(main))
        }
        click(main, R.id.Rb_wealth)
        // Rb_investing lives in the wealth fragment's view, which is absent until the tab is
        // shown, so it is waited for before the tap.
        TestEnv.waitUntil { main.findViewById<View>(R.id.Rb_investing) != null }
        click(main, R.id.Rb_investing)
        val wealth = main.fragmentManager.fragments.single { it is WealthFragment }
        TestEnv.waitUntil { wealth.childFragmentManager.fragments.filterIsInstance<InvestFragment>().size == 2 }
        // Showing wealth hides the settings fragment rather than removing it.
        assertTrue(main.fragmentManager.fragments.single { it is SettingsFragment }.isHidden)
        assertFalse(wealth.isHidden)
        // its view made again, the wealth tab shows its list in the new one
        main.fragmentManager.beginTransaction().detach(wealth).commitNow()
        main.fragmentManager.beginTransaction().attach(wealth).commitNow()
        assertTrue(wealth.view!!.findViewById<ViewGroup>(R.id.wealth_framelayout).childCount > 0)
        val profile = open(PcentronalActivity::class.java)
        // Signed out, log-out only toasts a sign-in prompt, and the nickname row sends to
        // LoginActivity and closes the profile.
        click(profile, R.id.btn_loginout)
        assertEquals("您还没登录,请先登录", toast())
        click(profile, R.id.rl_nick)
        assertEquals(LoginActivity::class.java.name, opened(profile))
        assertTrue(profile.isFinishing)
    }

    @Test fun nicknameChangeIsSentCachedAndShownByMeTabWhenTheUserComesBack() {
        signIn("13900000001")
        val main = meTab()
        assertEquals("用户0001", text(main.get(), R.id.Tv_user_name))
        // Paused as when another screen covers it, so the nickname change must reach the tab while
        // it is not resumed and show after resume.
        main.pause()
        val profile = open(PcentronalActivity::class.java)
        assertEquals("用户0001", text(profile, R.id.tv_pc_nick))
        click(profile, R.id.rl_nick)
        val nick = open(NickNameActivity::class.java, TestEnv.nextStarted(profile))
        val field = nick.findViewById<EditText>(R.id.et_nick)
        assertEquals("用户0001", field.text.toString())
        // An empty nickname gets the prompt toast; a non-empty one is sent and, once answered,
        // closes the screen.
        field.setText("")
        click(nick, R.id.UILinerRight)
        assertEquals("请输入您的昵称", toast())
        field.setText("阿明")
        click(nick, R.id.UILinerRight)
        TestEnv.waitUntil { nick.isFinishing }
        // the paused Me tab toasts no raw event name over the screens on top of it
        assertEquals("成功", toast())
        // The profile below the nickname screen shows the new name without being reopened.
        assertEquals("阿明", text(profile, R.id.tv_pc_nick))
        main.resume()
        assertEquals("阿明", text(main.get(), R.id.Tv_user_name))
        // Pause and resume leave MeFragment registered on EventBus.
        assertTrue(EventBus.getDefault().isRegistered(main.get().fragmentManager.fragments.single { it is MeFragment }))
        // the server kept it: signed out and in again, the nick comes from the server
        logOut(profile)
        signIn("13900000001")
        assertEquals("阿明", text(meTab().get(), R.id.Tv_user_name))
    }

    @Test fun sexChangeShowsInProfileAndLogoutLetsTheNextUserSeeOwnProfile() {
        signIn("13900000002")
        val profile = open(PcentronalActivity::class.java)
        click(profile, R.id.rl_sex)
        val sex = open(SexChooseActivity::class.java, TestEnv.nextStarted(profile))
        click(sex, R.id.UILinerRight)
        assertEquals("请先选择您的性别", toast())
        click(sex, R.id.rl_female)
        click(sex, R.id.UILinerRight)
        TestEnv.waitUntil { sex.isFinishing }
        // The profile takes the chosen sex from the sex screen without being reopened.
        assertEquals("女", text(profile, R.id.tv_pc_sex))
        logOut(profile)
        assertFalse(UserSession.isLoggedIn())
        // After log-out the Me tab shows the signed-out name again.
        assertEquals("类友", text(meTab().get(), R.id.Tv_user_name))
        signIn("13900000003")
        val next = Robolectric.buildActivity(PcentronalActivity::class.java).setup()
        // The next user's profile must show that user's nick and an empty sex, not the values left
        // by the previous user.
        assertEquals("用户0003", text(next.get(), R.id.tv_pc_nick))
        assertEquals("", text(next.get(), R.id.tv_pc_sex))
        // Destroying the screen must unregister it from EventBus.
        next.pause().stop().destroy()
        assertFalse(EventBus.getDefault().isRegistered(next.get()))
    }

    @Test fun profileOpensAddressesAndUploadsPickedAvatarAfterPermissions() {
        signIn("13900000004")
        val profile = open(PcentronalActivity::class.java)
        click(profile, R.id.rl_personal_address)
        val addresses = TestEnv.nextStarted(profile)
        assertEquals(AddressListActivity::class.java.name, addresses.component!!.className)
        // The address list is opened from the profile with type N.
        assertEquals("N", addresses.getStringExtra("type"))
        click(profile, R.id.rl_header)
        refusePermissions(profile)
        assertEquals("需要对应的权限", toast())
        shadowOf(app).grantPermissions(*pictures)
        click(profile, R.id.rl_header)
        // With the permissions granted, the same tap starts PicActivity, built here from that
        // intent.
        val picker = open(PicActivity::class.java, TestEnv.nextStarted(profile))
        val grid = picker.findViewById<RecyclerView>(R.id.recycleview)
        TestEnv.waitUntil { grid.childCount > 0 }
        grid.getChildAt(0).findViewById<View>(R.id.img).performClick()
        // the camera writes its photo where the picker asked
        val capture = shadowOf(picker).nextStartedActivityForResult.intent
        // A real 30 by 20 PNG, so its bytes can be compared after the round trip through the
        // server.
        val photo = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()
        app.contentResolver.openOutputStream(capture.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!)!!.use { it.write(photo) }
        // RESULT_OK with an empty Intent: the picker must read the photo from the EXTRA_OUTPUT
        // location it chose, not from the result.
        shadowOf(picker).receiveResult(capture, Activity.RESULT_OK, Intent())
        assertTrue(picker.isFinishing)
        // Waits until the cached user's photo URL points at TestEnv.server, meaning the upload was
        // answered and cached.
        TestEnv.waitUntil { UserCache.getUser().photoMain?.startsWith(TestEnv.server.url()) == true }
        assertEquals("成功", toast())
        // The server serves back exactly the written bytes, so the picture went up unchanged with
        // cropping off.
        assertTrue(URL(UserCache.getUser().photoMain).readBytes().contentEquals(photo))
        val again = open(PcentronalActivity::class.java).findViewById<ImageView>(R.id.iv_pc_header)
        TestEnv.waitUntil { again.drawable is GlideDrawable }
    }

    @Test fun settingsRowsOpenTheirScreensAndClearCache() {
        // 4096 bytes in the cache make its shown size non-zero before clearing.
        File(app.cacheDir, "old").writeBytes(ByteArray(4096))
        val main = meTab().get()
        assertFalse(text(main, R.id.tv_pc_cache) == "0K")
        val targets = mapOf(R.id.relay_set to SettingActivity::class.java, R.id.relay_myorder to MyOrderCentActivity::class.java,
                R.id.relay_help to WebViewActivity::class.java, R.id.rl_service_center to CusServiceActivity::class.java,
                R.id.rl_aboutus to WebViewActivity::class.java)
        for ((id, target) in targets) {
            click(main, id)
            assertEquals(target.name, opened(main))
        }
        click(main, R.id.relay_buyorder)
        assertEquals("暂无此功能", toast())
        // ShadowToast.reset before each tap makes toast() report that tap's toast, not one left
        // from the previous row.
        for (id in intArrayOf(R.id.relay_coupon, R.id.relay_mycollect, R.id.relay_share, R.id.relay_sesame, R.id.relay_identity_card)) {
            ShadowToast.reset()
            click(main, id)
            assertEquals("抱歉，暂无此功能", toast())
        }
        // Clearing from the Me tab needs the dialog's positive button; the size is then waited for
        // until it reads 0K.
        click(main, R.id.rl_clearCache)
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        TestEnv.waitUntil { text(main, R.id.tv_pc_cache) == "0K" }
    }

    @Test fun settingScreenClearsCacheAndDialsAfterCallPermission() {
        File(app.cacheDir, "old").writeBytes(ByteArray(2048))
        val settings = open(SettingActivity::class.java)
        // The test expects 2048 bytes to read as 2.00K, which holds only if nothing else is in the
        // cache.
        assertEquals("2.00K", text(settings, R.id.Tv_cachesize))
        click(settings, R.id.Relay_clearCache)
        // Here the size is checked right after the tap, with no dialog and no wait.
        assertEquals("0K", text(settings, R.id.Tv_cachesize))
        click(settings, R.id.Tv_set_phone)
        refusePermissions(settings)
        assertEquals("你拒绝了电话权限", toast())
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE)
        click(settings, R.id.Tv_set_phone)
        val call = TestEnv.nextStarted(settings)
        assertEquals(Intent.ACTION_CALL, call.action)
        // After the grant, the tap dials directly with ACTION_CALL on a tel: URI.
        assertEquals("tel", call.data!!.scheme)
    }

    @Test fun idCardBustTileAsksPermissionsThenOpensPicker() {
        val card = open(UsIcCardActivity::class.java)
        click(card, R.id.rl_bust)
        refusePermissions(card)
        assertEquals("需要权限", toast())
        shadowOf(app).grantPermissions(*pictures)
        click(card, R.id.rl_bust)
        assertEquals(PicActivity::class.java.name, opened(card))
        click(card, R.id.rl_idfront)
        // The front tile is expected to start no screen at all.
        assertNull(shadowOf(card).nextStartedActivity)
    }

    @Test fun collectHeaderTogglesManageAndSaveAndReleaseAreaListsRows() {
        val collect = open(MyCollectListActivity::class.java)
        assertEquals("管理", text(collect, R.id.UIHeaderRightTxt))
        click(collect, R.id.UILinerRight)
        // The header's right text switches between the two labels on each tap.
        assertEquals("保存", text(collect, R.id.UIHeaderRightTxt))
        click(collect, R.id.UILinerRight)
        assertEquals("管理", text(collect, R.id.UIHeaderRightTxt))
        val area = open(ReleaAreaActivity::class.java)
        // The release-area list is expected to hold five rows as soon as the screen is set up,
        // with no wait.
        assertEquals(5, area.findViewById<RecyclerView>(R.id.rc_relea).adapter!!.itemCount)
    }
}
