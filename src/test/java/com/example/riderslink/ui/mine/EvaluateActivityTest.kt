/*
 * Evaluates a finished order through EvaluateActivity. Before each test the demo user logs in, and
 * each test creates a status-6 order served by shop 3. It opens the activity with that order_id
 * and waits for the shop title, which fills only after the order answer arrives. The first test
 * picks one photo, types a comment, submits it, then checks the success dialog, the order's
 * is_comment flag and the stored evaluation. The second test abandons a first submit with Back and
 * submits again with a different photo. Only the photo shown at the second submit may be stored.
 */
package com.example.riderslink.ui.mine

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.riderslink.R
import com.example.riderslink.TestBackend
import com.example.riderslink.dialog.PromptDialog
import com.example.riderslink.stubserver.OrderRoutes
import com.example.riderslink.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** Job 5: evaluating an order with text and a photo. */
@RunWith(RobolectricTestRunner::class)
class EvaluateActivityTest {
    /**
     * OrderTestData.order creates orders of user 1, so that user must be logged in before any
     * order is opened.
     */
    @Before
    fun setUp() = OrderTestData.login()

    @Test
    fun evaluateWithTextAndPhoto() {
        val o = OrderTestData.order(6, shop = 3)
        val a = Robolectric.buildActivity(EvaluateActivity::class.java, Intent().putExtra("order_id", o.order_id)).setup().get()
        val shop = a.findViewById<TextView>(R.id.shop_title)
        TestBackend.idleUntil { shop.text.isNotEmpty() }
        assertEquals("老王个人救援", shop.text.toString())
        assertEquals("个人", a.findViewById<TextView>(R.id.shptType).text.toString())
        assertEquals("换胎服务", a.findViewById<TextView>(R.id.service).text.toString())

        OrderTestData.pickPhoto(a, R.id.recyclerview_evaluate)
        a.findViewById<EditText>(R.id.editTextTextPersonName).setText("来得很快，补胎很专业")
        // The counter shows the typed length over a limit of 80: the ten characters of 来得很快，补胎很专业
        // give 10/80.
        assertEquals("10/80", a.findViewById<TextView>(R.id.size).text.toString())
        a.findViewById<View>(R.id.toolbar_right).performClick()
        TestBackend.idleUntil { ShadowDialog.getLatestDialog() is PromptDialog }
        val d = ShadowDialog.getLatestDialog()
        assertEquals("提交评论成功", d.findViewById<TextView>(R.id.dialog_title).text.toString())
        // The route updates the same Order object the test holds, so the flag can be read straight
        // from o.
        assertEquals(1, o.is_comment)
        val e = OrderRoutes.evaluations.last()
        assertEquals(listOf(o.order_id, 3, "来得很快，补胎很专业"), listOf(e.order_id, e.shop_id, e.content))
        assertEquals(1, e.images.size)
        // The uploaded photo is stored as a URL under the backend's /files/ path, not as the local
        // file path.
        assertTrue(e.images[0].startsWith(StubServer.host + "/files/"))

        d.findViewById<View>(R.id.btn2).performClick()
        // Pressing the success dialog's right button closes the screen.
        assertTrue(a.isFinishing)
    }

    /** A second 发布 after Back closed the loading dialog sends the photos shown then: the first try's upload, answered late, is left out. */
    @Test
    fun aSecondTryLeavesOutTheFirstTrysLateUpload() {
        val o = OrderTestData.order(6, shop = 3)
        val a = Robolectric.buildActivity(EvaluateActivity::class.java, Intent().putExtra("order_id", o.order_id)).setup().get()
        TestBackend.idleUntil { a.findViewById<TextView>(R.id.shop_title).text.isNotEmpty() }
        OrderTestData.pickPhoto(a, R.id.recyclerview_evaluate)
        val grid = a.findViewById<RecyclerView>(R.id.recyclerview_evaluate)
        // The grid needs a layout pass before view holders exist; with one photo, position 0 is
        // that photo (with its delete button) and position 1 is the add tile.
        grid.measure(0, 0); grid.layout(0, 0, 1080, 1000)
        // Both buttons are captured now so they can be pressed after the first submit.
        val delete = grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.item_image_upload_del)
        val add = grid.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.item_image_upload_cl_add)
        a.findViewById<EditText>(R.id.editTextTextPersonName).setText("补胎很专业")

        // The first submit runs inside answerLeftPending, so its upload is the one answered late.
        TestBackend.answerLeftPending { a.findViewById<View>(R.id.toolbar_right).performClick() }
        // Backing out of the loading dialog abandons the first try while its upload is still
        // outstanding.
        a.loadingDialog.onBackPressed()
        delete.performClick()
        add.performClick()
        OrderTestData.answerPicker(a, File(a.cacheDir, "second.png"))
        a.findViewById<View>(R.id.toolbar_right).performClick()
        TestBackend.idleUntil { ShadowDialog.getLatestDialog() is PromptDialog }
        // Only the file name after the last slash is compared; the first try's photo must not
        // appear.
        assertEquals(listOf("second.png"), OrderRoutes.evaluations.last().images.map { it.substringAfterLast('/') })
    }
}
