package com.gartevan.repairrent.util

import android.content.Context
import android.preference.PreferenceManager

/**
 * Keeps simple values in the app's default shared preferences. A value is read back with the type
 * of the default given for it.
 */
object PrefsHelper {

    fun putValue(context: Context, key: String, value: Any) {
        val editor = PreferenceManager.getDefaultSharedPreferences(context).edit()
        when (value) {
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }

    fun getValue(context: Context, key: String, defaultValue: Any): Any? {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        return when (defaultValue) {
            is Boolean -> prefs.getBoolean(key, defaultValue)
            is Int -> prefs.getInt(key, defaultValue)
            is Long -> prefs.getLong(key, defaultValue)
            is Float -> prefs.getFloat(key, defaultValue)
            else -> prefs.getString(key, defaultValue.toString())
        }
    }
}
