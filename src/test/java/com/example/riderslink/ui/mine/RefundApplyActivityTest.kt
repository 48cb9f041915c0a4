/*
 * Covers refunds: applying with a reason and photo, refusal for an order not yet accepted, and the
 * refund list. apply() opens RefundApplyActivity for an order and types the reason. The first
 * test's submit must move a paid order to status 7 with is_refund 1, the reason and an uploaded
 * image URL. Confirming then opens RefundDetailActivity. The second expects only a toast and no
 * change. The third refreshes OrderRefundActivity so the shops' answers show, then checks the
 * rows, the contact-service call and deletion.
 */
package com.example.riderslink.ui.mine

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.riderslink.R
import com.example.riderslink.TestBackend
import com.example.riderslink.pull
import com.example.riderslink.adapter.OrderAdapter
import com.example.riderslink.dialog.PromptDialog
import com.example.riderslink.stubserver.OrderRoutes
import com.example.riderslink.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Job 6: applying for a refund (reason, photo), the refund detail, the refund list and the shops' answer. */
@RunWith(RobolectricTestRunner::class)
class RefundApplyActivityTest {
    @Before
    fun setUp() = OrderTestData.login()

    private fun apply(orderId: Int, reason: String): RefundApplyActivity {
        val a = Robolectric.buildActivity(RefundApplyActivity::class.java, Intent().putExtra("order_id", orderId)).setup().get()
        a.findViewById<EditText>(R.id.editTextTextPersonName).setText(reason)
        return a
    }

    @Test
    fun applyWithReasonAndPhoto() {
        val o = OrderTestData.order(4)
        val a = apply(o.order_id, "商家迟迟未到")
        // The counter shows the reason's length over a limit of 300: 商家迟迟未到 is 6 characters, so
        // 6/300.
        assertEquals("6/300", a.findViewById<TextView>(R.id.textView113).text.toString())
        OrderTestData.pickPhoto(a, R.id.recyclerview_refund_apply)
        a.findViewById<View>(R.id.toolbar_right).performClick()
        TestBackend.idleUntil { ShadowDialog.getLatestDialog() is PromptDialog }
        val d = ShadowDialog.getLatestDialog()
        assertEquals("退款申请提交成功", d.findViewById<TextView>(R.id.dialog_title).text.toString())
        // The route writes into the same Order object, so status, refund flag and reason can be
        // read from o.
        assertEquals(listOf(7, 1, "商家迟迟未到"), listOf(o.status, o.is_refund, o.refund_remark))
        // refund_images is a single string holding the uploaded URL under the backend's /files/
        // path.
        assertTrue(o.refund_images.startsWith(StubServer.host + "/files/"))

        d.findViewById<View>(R.id.btn2).performClick()
        assertEquals(RefundDetailActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        assertTrue(a.isFinishing)
    }

    @Test
    fun noRefundBeforeTheShopAccepted() {
        val o = OrderTestData.order(1)
        apply(o.order_id, "不需要了").findViewById<View>(R.id.toolbar_right).performClick()
        // A status-1 order is refused with a toast rather than a dialog.
        TestBackend.idleUntil { ShadowToast.getTextOfLatestToast() == "该订单不能申请退款" }
        assertEquals(1, o.status)
        // No success dialog is the latest one, so the submit had no effect beyond the toast.
        assertFalse(ShadowDialog.getLatestDialog() is PromptDialog)
    }

    @Test
    fun refundListShopsAnswerAndActions() {
        // the shops answer once the refund has waited: refunded if not yet served, refused if served
        val notServed = OrderTestData.order(7).apply { is_refund = 1; refund_from = 4; since = 0 }
        val served = OrderTestData.order(7).apply { is_refund = 1; refund_from = 5; since = 0 }
        val a = Robolectric.buildActivity(OrderRefundActivity::class.java).setup().get()
        val rv = a.findViewById<RecyclerView>(R.id.recyclerView_public)
        TestBackend.idleUntil { rv.adapter is OrderAdapter }
        // The refresh asks for the list again; the wait below watches for a replaced adapter,
        // since a reload installs a new one.
        pull(a.findViewById(R.id.pullToRefreshLayout_public), 600f)
        val first = rv.adapter
        rv.scrollBy(0, 5000)   // the rows still shown while the list is asked for again
        TestBackend.idleUntil { rv.adapter !== first }
        val rows = OrderTestData.rows(rv)
        // The served order was created later, so it is the first row and shows the refused refund
        // with a contact button.
        assertEquals(listOf(served.order_id, "拒绝退款", "查看订单 联系客服", true), rows[0])
        assertEquals(listOf(notServed.order_id, "已退款", "查看订单", true), rows[1])
        // This list holds only status-7 (refund) orders.
        assertTrue(rows.all { OrderRoutes.order(it[0] as Int)!!.status == 7 })

        OrderTestData.press(rv, served.order_id, "联系客服")
        // Contact service dials a fixed number.
        assertEquals("tel:12345678901", shadowOf(a).nextStartedActivity.data.toString())

        OrderTestData.press(rv, notServed.order_id, "del")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn2).performClick()
        // Confirming the delete brings a result dialog; the wait watches its title.
        TestBackend.idleUntil { ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.dialog_title).text.toString() == "订单删除成功" }
        val old = rv.adapter
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn2).performClick()
        // Pressing the result dialog reloads the list with a new adapter, which must no longer
        // hold the deleted order.
        TestBackend.idleUntil { rv.adapter !== old }
        assertTrue((rv.adapter as OrderAdapter).list.none { it.order_id == notServed.order_id })
    }
}
