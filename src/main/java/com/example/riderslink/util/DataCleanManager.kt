package com.example.riderslink.util

import android.content.Context
import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode

/** The app's caches: its cache directory and its external cache directory. */
object DataCleanManager {

    /** Their size, e.g. "0K", "12.50KB", "3.20MB". */
    fun getTotalCacheSize(context: Context): String {
        var size = cacheDirs(context).sumOf { sizeOf(it) } / 1024.0
        if (size < 1) return "0K"
        for (unit in arrayOf("KB", "MB", "GB")) {
            if (size < 1024) return BigDecimal(size).setScale(2, RoundingMode.HALF_UP).toPlainString() + unit
            size /= 1024
        }
        return BigDecimal(size).setScale(2, RoundingMode.HALF_UP).toPlainString() + "TB"
    }

    /** Deletes what they hold; true when all of it is gone. */
    fun clearAllCache(context: Context): Boolean =
        cacheDirs(context).map { dir -> dir.listFiles()?.all { it.deleteRecursively() } ?: true }.all { it }

    private fun cacheDirs(context: Context) = listOfNotNull(context.cacheDir, context.externalCacheDir)

    private fun sizeOf(file: File): Long = if (file.isDirectory) (file.listFiles()?.sumOf { sizeOf(it) } ?: 0) else file.length()
}
