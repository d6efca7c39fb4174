/*
 * Robolectric tests of app start-up and of behaviour that spans activities. They cover where the
 * splash goes depending on the first-launch flag, switching between main's four tabs, double back
 * to exit, the network-loss toast and its cleanup, restart after an uncaught exception, and the
 * welcome screen. Started activities are read from the application's shadow, which hands each
 * intent out only once. Where the app works asynchronously, the test polls with TestEnv.waitUntil.
 */
package com.gartevan.repairrent

import android.content.Intent
import android.net.ConnectivityManager
import android.preference.PreferenceManager
import android.view.KeyEvent
import android.widget.RadioButton
import com.gartevan.repairrent.broadcast.NetworkChangeReceiver
import com.gartevan.repairrent.feature.GuideActivity
import com.gartevan.repairrent.feature.MainActivity
import com.gartevan.repairrent.feature.SalashActivity
import com.gartevan.repairrent.feature.WelcomeActivity
import com.gartevan.repairrent.feature.discover.DiscoverFragment
import com.gartevan.repairrent.feature.home.HomeFragment
import com.gartevan.repairrent.feature.me.MeFragment
import com.gartevan.repairrent.feature.type.TypeFragment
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
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class StartupTest {
    companion object {
        /**
         * Starts the shared server once, so its url property is set before any activity is built.
         */
        @JvmStatic @BeforeClass fun server() { TestEnv.server }
    }

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Takes the next intent from the application-wide queue of started activities; each call
     * removes one, and null means none is left.
     */
    private fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    @Test fun firstLaunchShowsGuideThenEnterStoresFlagAndOpensMain() {
        Robolectric.buildActivity(SalashActivity::class.java).setup()
        var next: Intent? = null
        // The splash does not start its next screen during setup, so poll until it does.
        TestEnv.waitUntil { next = nextStarted(); next != null }
        assertEquals(GuideActivity::class.java.name, next!!.component!!.className)
        val guide = Robolectric.buildActivity(GuideActivity::class.java, next).setup().get()
        guide.findViewById<android.view.View>(R.id.btn_experice).performClick()
        // A default of true means a missing flag counts as a first launch; the guide button must
        // have stored false.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("isfirst", true))
        assertEquals(MainActivity::class.java.name, nextStarted()!!.component!!.className)
        // A second splash, with the flag now stored, goes straight to main.
        Robolectric.buildActivity(SalashActivity::class.java).setup()
        TestEnv.waitUntil { next = nextStarted(); next != null }
        assertEquals(MainActivity::class.java.name, next!!.component!!.className)
    }

    @Test fun mainShowsFourTabsAndSwitches() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // single throws unless exactly one fragment in the container is visible, so each check
        // also proves the other tabs are hidden.
        fun shown() = main.fragmentManager.fragments.single { it.id == R.id.UIContainer && !it.isHidden }
        assertTrue(shown() is HomeFragment)
        // mapOf keeps insertion order, so home is tapped last, switching back to a tab that was
        // already created.
        val tabs = mapOf(R.id.UIRadioMall to TypeFragment::class.java, R.id.UIRadioSkill to DiscoverFragment::class.java,
                R.id.UIRadioMe to MeFragment::class.java, R.id.UIRadioHome to HomeFragment::class.java)
        for ((id, type) in tabs) {
            main.findViewById<RadioButton>(id).performClick()
            TestEnv.waitUntil { type.isInstance(shown()) }
        }
    }

    @Test fun backTwiceWithinTwoSecondsFinishesEveryActivity() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // A second activity is open so the test can show that exit finishes it as well.
        val guide = Robolectric.buildActivity(GuideActivity::class.java).setup().get()
        val back = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)
        // The first back press is consumed and only shows the toast; main stays open.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back))
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        // The second press comes at once, well inside the two-second window.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        assertTrue(main.isFinishing && guide.isFinishing)
    }

    @Test fun networkLossShowsToastUntilMainIsDestroyed() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val cm = app.getSystemService(ConnectivityManager::class.java)
        // No active network plus a connectivity broadcast triggers the receiver main registered.
        shadowOf(cm).setActiveNetworkInfo(null)
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        TestEnv.waitUntil { ShadowToast.getTextOfLatestToast() == "网络未连接" }
        // Destroying main unregisters the receiver and clears the static listener.
        main.pause().stop().destroy()
        assertTrue(shadowOf(app).registeredReceivers.none { it.broadcastReceiver is NetworkChangeReceiver })
        assertNull(MainActivity.networkListener)
    }

    @Test fun uncaughtExceptionRestartsSplash() {
        Robolectric.buildActivity(GuideActivity::class.java).setup()
        val handler = Thread.getDefaultUncaughtExceptionHandler()!!
        val exit = SecurityException("exit")
        // The handler's System.exit is turned into a throw of this exception, so the JVM keeps
        // running. checkPermission allows everything else.
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: java.security.Permission) {}
            override fun checkExit(status: Int) { throw exit }
        })
        try {
            handler.uncaughtException(Thread.currentThread(), RuntimeException("boom"))
        } catch (e: SecurityException) {
            // Only the exit thrown by checkExit is expected here; a different SecurityException
            // fails the test.
            assertTrue(e === exit)
        } finally {
            // Removed in finally so that later tests run without the security manager.
            System.setSecurityManager(null)
        }
        // Before exiting, the handler started the splash again.
        assertEquals(SalashActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test fun welcomeEnterStoresFlagAndOpensMain() {
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        welcome.findViewById<android.view.View>(R.id.btn_into_main).performClick()
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("isfirst", true))
        assertEquals(MainActivity::class.java.name, nextStarted()!!.component!!.className)
    }
}
