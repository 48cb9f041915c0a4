/*
 * Checks under Robolectric that DataCleanManager sizes the internal and external cache directories
 * together, and that clearing empties both while the internal cache directory itself remains.
 */
package com.example.riderslink.util

import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DataCleanManagerTest {

    @Test
    fun sizesTheCachesAndClearsThem() {
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        File(context.cacheDir, "img").mkdirs()
        File(context.cacheDir, "img/a").writeBytes(ByteArray(1536 * 1024))
        File(context.externalCacheDir, "b").writeBytes(ByteArray(512 * 1024))
        // 1536 KiB in the nested img folder plus 512 KiB in the external cache make 2048 KiB,
        // reported as 2.00MB.
        assertEquals("2.00MB", DataCleanManager.getTotalCacheSize(context))
        assertTrue(DataCleanManager.clearAllCache(context))
        assertEquals("0K", DataCleanManager.getTotalCacheSize(context))
        assertTrue(context.cacheDir.exists())
    }
}
