/*
 * Checks, under Robolectric, that the application class named in the manifest is the one created,
 * that the host in the "riderslink.host" system property becomes Api.BASE_URL with "/api/v1/"
 * appended, and that PromptDialog inflates its layout on a set-up activity and shows the title it
 * is given.
 */
package com.example.riderslink.base

import android.widget.TextView
import com.example.riderslink.R
import com.example.riderslink.dialog.PromptDialog
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/** The manifest, resources, synthetic views and the host setting reach the app under Robolectric. */
@RunWith(RobolectricTestRunner::class)
class BuildWiringTest {
    companion object {
        @BeforeClass @JvmStatic
        fun pointAtThisMachine() { System.setProperty("riderslink.host", "http://127.0.0.1:9") }
    }

    @Test
    fun appStartsFromTheManifestAndItsLayoutsInflate() {
        val app = RuntimeEnvironment.getApplication()
        assertEquals(MyApplication::class.java, app.javaClass)
        assertEquals("http://127.0.0.1:9/api/v1/", Api.BASE_URL)
        val activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        PromptDialog(activity).showDialog().setTitle("当前已是最新版")
        val dialog = ShadowDialog.getLatestDialog()
        // The title is read back from the latest dialog Robolectric recorded, by its dialog_title
        // view.
        assertEquals("当前已是最新版", dialog.findViewById<TextView>(R.id.dialog_title).text.toString())
    }
}
