/*
 * Broadcasts other than CONNECTIVITY_ACTION are ignored. If no listener is set, the safe call
 * drops the update. The network type is read fresh from the context when the broadcast arrives,
 * not from the intent.
 */
package com.gartevan.repairrent.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import com.gartevan.repairrent.feature.MainActivity
import com.gartevan.repairrent.util.NetworkUtils

/**
 * Registered by MainActivity for connectivity changes; tells MainActivity.networkListener the new
 * network type (NetworkUtils.getNetworkType).
 */
class NetworkChangeReceiver : BroadcastReceiver() {

    interface NetworkChangeListener {
        fun onNetworkStatusChanged(state: Int)
    }

    @Suppress("DEPRECATION")
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == ConnectivityManager.CONNECTIVITY_ACTION) {
            MainActivity.networkListener?.onNetworkStatusChanged(NetworkUtils.getNetworkType(context))
        }
    }
}
