package com.gartevan.repairrent.util

import android.content.Context
import android.os.Environment
import java.io.File
import java.util.Locale

/**
 * Size and clearing of the app's cache directories (internal, and external when mounted).
 */
object CacheUtils {

    /** The size as "0K" below one kilobyte, else e.g. "12.50K", "3.20M", "1.05G". */
    fun getTotalCacheSize(context: Context): String {
        val bytes = cacheDirs(context).flatMap { it.walkTopDown().filter { file -> file.isFile }.toList() }.map { it.length() }.sum()
        val kilobytes = bytes / 1024.0
        if (kilobytes < 1) return "0K"
        val units = arrayOf("K", "M", "G", "T")
        var value = kilobytes
        var unit = 0
        while (value >= 1024 && unit < units.lastIndex) {
            value /= 1024
            unit++
        }
        return String.format(Locale.US, "%.2f", value) + units[unit]
    }

    fun clearAllCache(context: Context) {
        for (dir in cacheDirs(context)) {
            dir.listFiles()?.forEach { it.deleteRecursively() }
        }
    }

    private fun cacheDirs(context: Context): List<File> {
        val dirs = mutableListOf(context.cacheDir)
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            context.externalCacheDir?.let { dirs.add(it) }
        }
        return dirs
    }
}
