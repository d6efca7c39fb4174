package com.gartevan.repairrent

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.gartevan.repairrent.feature.authorize.InputCodeActivity
import com.gartevan.repairrent.feature.authorize.LoginActivity
import com.gartevan.repairrent.server.ApiServer
import com.gartevan.repairrent.view.VerficationCodeInput
import java.net.ServerSocket
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The API server replacement, started once per JVM on a free loopback port, and waits for the app's threads. */
object TestEnv {
    val server: ApiServer by lazy {
        ApiServer.start(0).also { System.setProperty("repairrent.server.url", it.url()) }
    }

    /**
     * What a new install starts without, in a JVM that earlier tests used: the signed-in user, Glide's loads,
     * FileProvider's roots and EventBus's subscribers (kept in static fields, which outlive a test's application).
     */
    fun newInstall() {
        com.gartevan.repairrent.util.UserSession.user = null
        org.greenrobot.eventbus.EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        com.bumptech.glide.Glide::class.java.getDeclaredMethod("tearDown").apply { isAccessible = true }.invoke(null)
        (android.support.v4.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    /** Runs [action] with the device offline: no active network, and the server's address unreachable. */
    fun offline(action: () -> Unit) {
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        val network = cm.activeNetworkInfo
        shadowOf(cm).setActiveNetworkInfo(null)
        System.setProperty("repairrent.server.url", "http://localhost:${ServerSocket(0).use { it.localPort }}/")
        try {
            action()
        } finally {
            System.setProperty("repairrent.server.url", server.url())
            shadowOf(cm).setActiveNetworkInfo(network)
        }
    }

    /** Idles the main looper until [done] holds, giving the io threads and the server time in between. */
    fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    /** Waits for the next activity that [from] starts and returns its intent. */
    fun nextStarted(from: Activity): Intent {
        var next: Intent? = null
        waitUntil { next = shadowOf(from).nextStartedActivity; next != null }
        return next!!
    }

    /** Signs in through the sign-in screens as a user would: picture code, phone, then the SMS code the server logged. */
    fun signIn(phone: String): InputCodeActivity {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val cookies = login.getSharedPreferences("Cookies_Prefs", 0)
        var picture: String? = null
        waitUntil { picture = server.pictureCode(cookies.getString("value", "")); picture != null }
        login.findViewById<EditText>(R.id.et_login_phone).setText(phone)
        login.findViewById<EditText>(R.id.login_ed_imagecode).setText(picture)
        login.findViewById<View>(R.id.btn_login_next).performClick()
        val input = Robolectric.buildActivity(InputCodeActivity::class.java, nextStarted(login)).setup().get()
        typeCode(input, server.smsCode(phone))
        waitUntil { input.isFinishing }
        return input
    }

    fun typeCode(screen: Activity, code: String) {
        val cells = screen.findViewById<VerficationCodeInput>(R.id.verfication_input)
        code.forEachIndexed { i, c -> (cells.getChildAt(i) as EditText).setText(c.toString()) }
    }
}
