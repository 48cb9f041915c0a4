/*
 * Asks for an upgrade check through Beta.checkAppUpgrade against the test backend, then walks the
 * upgrade dialog. The dialog must show the newer version and its size, start a download on the
 * first tap and relabel its button "安装". A second tap must start an ACTION_VIEW intent with the
 * APK package MIME type.
 */
package com.example.riderslink.dialog

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.example.riderslink.R
import com.example.riderslink.TestBackend
import com.example.riderslink.base.MyApplication
import com.tencent.bugly.beta.Beta
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** J5: the upgrade check offers the server's newer version, downloads it, and "安装" opens the installer. */
@RunWith(RobolectricTestRunner::class)
class UpdateDialogTest {

    @Before
    fun setUp() {
        TestBackend.start()
    }

    @Test
    fun aNewerVersionIsDownloadedAndInstalled() {
        // MyApplication.nowActivity is given a set-up activity before the check is requested.
        MyApplication.nowActivity = Robolectric.buildActivity(Activity::class.java).setup().get()
        Beta.checkAppUpgrade(true, false)
        // The answer arrives on network threads, so idleUntil sleeps 20 ms and idles the main
        // looper until a dialog shows; it fails after 10 s.
        TestBackend.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("是否升级到V1.1.0版本", dialog.findViewById<TextView>(R.id.version).text.toString())
        assertEquals("新版本大小：3M", dialog.findViewById<TextView>(R.id.size).text.toString())
        val button = dialog.findViewById<TextView>(R.id.updateBtn)
        button.performClick()
        // The download also runs off the main thread; the button's label turning into "安装" is the
        // sign that it has finished.
        TestBackend.idleUntil { button.text == "安装" }
        button.performClick()
        // The install intent is taken from the application context's shadow rather than from the
        // activity's.
        val install = shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
    }
}
