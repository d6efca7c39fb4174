package com.gartevan.repairrent

import android.os.Looper
import com.gartevan.repairrent.server.ApiServer
import org.robolectric.Shadows.shadowOf

/** The API server replacement, started once per JVM on a free loopback port, and a wait for the app's threads. */
object TestEnv {
    val server: ApiServer by lazy {
        ApiServer.start(0).also { System.setProperty("repairrent.server.url", it.url()) }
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
}
