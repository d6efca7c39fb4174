package com.gartevan.repairrent.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.gartevan.repairrent.bean.User
import com.gartevan.repairrent.cache.UserCache
import java.util.Locale

/**
 * The signed-in user of this run. It starts from the cached user (loadLeanchatUser at the splash),
 * is set on sign-in and cleared, with the cache, on log out.
 */
object UserSession {

    var user: User? = null

    fun loadLeanchatUser() {
        user = UserCache.getUser()
    }

    fun isLoggedIn(): Boolean = user != null

    fun currentUser(): User? = user

    fun save(user: User?) {
        this.user = user
    }

    fun clear() {
        user = null
        UserCache.clearAll()
    }

    /** A mainland mobile number: 11 digits, starting with 1 and then 3 to 9. */
    fun isValidPhone(phone: String): Boolean = phone.matches(Regex("1[3-9]\\d{9}"))

    @Suppress("DEPRECATION")
    fun getCurrentVersion(context: Context): Int =
            context.packageManager.getPackageInfo(context.packageName, 0).versionCode

    object appVersion {

        /** Two decimals, e.g. 1234.5 -> "1234.50". */
        fun formatAmount(amount: Double): String = String.format(Locale.US, "%.2f", amount)

        /** Opens the certification or contract-signing page; its return link comes back to the activity. */
        fun openCertifyUrl(activity: Activity, url: String) {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }

        /** Opens the cashier page in the browser; the context may be the application's. */
        fun openPayUrl(context: Context, url: String) {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
