package com.gartevan.repairrent.util

import android.app.Activity
import java.util.Stack

/**
 * The stack of open activities: each one is added once when created and removed when destroyed,
 * so finishAll can close the whole app.
 */
class AppManager private constructor() {

    private val activities = Stack<Activity>()

    fun add(activity: Activity) {
        if (!activities.contains(activity)) {
            activities.push(activity)
        }
    }

    fun remove(activity: Activity) {
        activities.remove(activity)
    }

    fun finishAll() {
        for (activity in ArrayList(activities)) {
            if (!activity.isFinishing) {
                activity.finish()
            }
        }
        activities.clear()
    }

    companion object {
        private val instance = AppManager()

        @JvmStatic
        fun get(): AppManager = instance
    }
}
