/*
 * Drives the report screen end to end against the test backend: each test opens ReportActivity
 * from a plain host activity, waits for the reason list to load, then picks a reason, types text,
 * adds photos and submits. The submitted complaint is read back from ConsultRoutes.complaints,
 * whose last entry is the one just sent. The pick helper plays the system photo picker by
 * answering the activity's content request with a small PNG written to the cache. Every test runs
 * as user 2, logged in before each test.
 */
package com.example.riderslink.ui.consult

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.CheckBox
import androidx.appcompat.app.AppCompatActivity
import com.example.riderslink.R
import com.example.riderslink.TestBackend
import com.example.riderslink.stubserver.ConsultRoutes
import com.example.riderslink.ui.consult.ConsultTesting.login
import com.example.riderslink.ui.consult.ConsultTesting.row
import com.example.riderslink.ui.consult.ConsultTesting.started
import kotlinx.android.synthetic.main.activity_report.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Job 5: report an article or a post — a reason, text, photos. */
@RunWith(RobolectricTestRunner::class)
class ReportActivityTest {
    /**
     * Lazy, so the plain host activity is built only once a test first opens the report screen; it
     * is only the caller for startReportActivity.
     */
    private val host by lazy { Robolectric.buildActivity(AppCompatActivity::class.java).setup().get() }

    @Before
    fun setUp() {
        TestBackend.start()
        // User 2 is the one the complaint asserts expect in user_id.
        login(2)
    }

    /**
     * Opens the screen for article or post [id] of kind [type] through its own start helper, then
     * waits until the reasons fetched from the backend are bound.
     */
    private fun open(id: Int, type: Int): ReportActivity {
        ReportActivity.startReportActivity(host, id, type)
        return started(host, ReportActivity::class.java).also { TestBackend.idleUntil { it.recyclerView_report.adapter != null } }
    }

    @Test
    fun reportAnArticleWithTextAndAPhoto() {
        val r = open(1, 2)
        // The backend offers eight report reasons, one row each.
        assertEquals(8, r.recyclerView_report.adapter!!.itemCount)
        // Submitting with no reason chosen only shows a toast and sends nothing.
        r.toolbar_right.performClick()
        assertEquals("请选择投诉类型", ShadowToast.getTextOfLatestToast())

        // Reason rows map to category ids by position plus one: row 2 is sent as category_id 3
        // below.
        row(r.recyclerView_report, 2).performClick()
        assertTrue(row(r.recyclerView_report, 2).findViewById<CheckBox>(R.id.item_complaint_cb).isChecked)
        r.report_et_content.setText("标题党，内容与标题不符")
        // The counter counts characters: the typed text is 11 characters long, out of 300.
        assertEquals("11/300", r.textView113.text.toString())

        // the add tile opens the picker; the picked photo comes back to the screen
        pick(r, row(r.recyclerview_report_image, 0).findViewById(R.id.item_image_upload_cl_add), "road.png")
        // One picked photo plus the add tile make two grid items.
        assertEquals(2, r.recyclerview_report_image.adapter!!.itemCount)

        r.toolbar_right.performClick()
        TestBackend.idleUntil { r.isFinishing }
        assertEquals("举报反馈提交成功", ShadowToast.getTextOfLatestToast())
        val c = ConsultRoutes.complaints.last()
        // User 2, article 1, category 3 (row 2), type 2, and the typed text.
        assertEquals(listOf(2, 1, 3, 2, "标题党，内容与标题不符"), listOf(c.user_id, c.id, c.category_id, c.type, c.content))
        assertEquals(1, c.images.size)
        // The photo went up first; the complaint carries the URL the backend stored it under,
        // which starts with the base address that start returns.
        assertTrue(c.images[0].startsWith(TestBackend.start() + "/files/"))
    }

    /** Taps [add] (the photo grid's add tile) and answers the picker with a small photo named [name]. */
    private fun pick(r: ReportActivity, add: View, name: String) {
        add.performClick()
        val pick = shadowOf(r).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        val photo = File(r.cacheDir, name)
        // An 8 by 8 PNG keeps the file small for the upload.
        photo.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Delivers the file URI as the picker's successful result, so the screen handles it as a
        // picked photo.
        shadowOf(r).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
    }

    /** A second tap while the first tap's upload runs sends the photos shown then: the first tap's upload, answered late, is left out. */
    @Test
    fun aSecondTapLeavesOutTheFirstTapsLateUpload() {
        val r = open(1, 2)
        // Any reason will do here; row 0 is chosen so submit gets past the reason check.
        row(r.recyclerView_report, 0).performClick()
        pick(r, row(r.recyclerview_report_image, 0).findViewById(R.id.item_image_upload_cl_add), "first.png")
        // Both views are looked up now, while the first photo still sits at position 0 and the add
        // tile at position 1.
        val delete = row(r.recyclerview_report_image, 0).findViewById<View>(R.id.item_image_upload_del)
        val add = row(r.recyclerview_report_image, 1).findViewById<View>(R.id.item_image_upload_cl_add)

        // The first submit runs under answerLeftPending, so its photo upload is still unanswered
        // while the next steps run.
        TestBackend.answerLeftPending { r.toolbar_right.performClick() }
        delete.performClick()
        pick(r, add, "second.png")
        r.toolbar_right.performClick()
        TestBackend.idleUntil { r.isFinishing }
        // Only the second photo's file name is sent, though the first upload was also answered.
        assertEquals(listOf("second.png"), ConsultRoutes.complaints.last().images.map { it.substringAfterLast('/') })
    }

    @Test
    fun reportAPostWithoutPhotosAndTheTextLimit() {
        // Post 5 of type 4, sent with no photos.
        val r = open(5, 4)
        r.report_et_content.setText("x".repeat(301))
        // The field holds at most 300 characters, so the 301st is dropped.
        assertEquals(300, r.report_et_content.text.length)
        assertEquals("300/300", r.textView113.text.toString())
        // The last reason row, 7, is sent as category 8.
        row(r.recyclerView_report, 7).performClick()
        r.toolbar_right.performClick()
        TestBackend.idleUntil { r.isFinishing }
        val c = ConsultRoutes.complaints.last()
        assertEquals(listOf(5, 8, 4, 0), listOf(c.id, c.category_id, c.type, c.images.size))
    }
}
