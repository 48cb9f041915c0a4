/*
 * Checks that TimeUtils.stringForTime turns Unix seconds into a local date and minute, and returns
 * an already written time unchanged.
 */
package com.example.riderslink.util

import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.TimeZone

class TimeUtilsTest {

    @Test
    fun unixSecondsBecomeDateAndMinuteAndWrittenTimesStay() {
        val zone = TimeZone.getDefault()
        // Pinned to UTC+8, so 1700000000 seconds, which is 22:13 UTC, lands on the next local day
        // at 06:13; finally restores the JVM's zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"))
        try {
            assertEquals("2023-11-15 06:13", TimeUtils().stringForTime("1700000000"))
            assertEquals("2023-11-15 06:13:20", TimeUtils().stringForTime("2023-11-15 06:13:20"))
        } finally {
            TimeZone.setDefault(zone)
        }
    }
}
