package com.example.riderslink.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class TimeUtils {

    /**
     * A server time for display: a Unix time in seconds ("1700000000") becomes "yyyy-MM-dd HH:mm"
     * in the device's time zone; a time already written out is shown as it is.
     */
    fun stringForTime(time: String): String {
        val seconds = time.toLongOrNull() ?: return time
        return SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(Date(seconds * 1000))
    }
}
