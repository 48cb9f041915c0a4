/*
 * Exercises OrderActivity's tabbed order lists for demo user 1, opening on the tab given by the
 * "position" extra. list() finds the resumed fragment's RecyclerView and waits for its
 * OrderAdapter. OrderTestData.rows turns each row into an order id, status label, button texts and
 * whether the paid box shows. confirm() and reload() walk the dialog chain: pressing a confirm
 * dialog brings a result dialog, and pressing that reloads the list with a new adapter. The
 * expected rows put the most recently created order first.
 */
package com.example.riderslink.ui.mine

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.riderslink.R
import com.example.riderslink.TestBackend
import com.example.riderslink.pull
import com.example.riderslink.reuseRow
import com.example.riderslink.adapter.OrderAdapter
import com.example.riderslink.stubserver.OrderRoutes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Jobs 1, 3, 4: the order list by tab (refresh, load more, each status's buttons), cancel, delete, confirm, pay. */
@RunWith(RobolectricTestRunner::class)
class OrderActivityTest {
    private lateinit var activity: OrderActivity

    @Before
    fun setUp() = OrderTestData.login()

    private fun open(tab: Int) {
        activity = Robolectric.buildActivity(OrderActivity::class.java, Intent().putExtra("position", tab)).setup().get()
    }

    /** The shown tab's list once its answer is in. */
    private fun list(): RecyclerView {
        // Only the shown pager page's fragment is resumed, so this picks the visible tab; first
        // throws if none is resumed yet.
        val f = activity.supportFragmentManager.fragments.first { it.isResumed }
        val rv = f.requireView().findViewById<RecyclerView>(R.id.recyclerView_public)
        TestBackend.idleUntil { rv.adapter is OrderAdapter }
        return rv
    }

    /** Presses the right button of the dialog on screen and waits for the next one (the action's result). */
    private fun confirm(): String {
        val d = ShadowDialog.getLatestDialog()
        d.findViewById<View>(R.id.btn2).performClick()
        // Identity, not equality, is checked: the result dialog is a new object, so the wait ends
        // when it replaces the pressed one.
        TestBackend.idleUntil { ShadowDialog.getLatestDialog() !== d }
        return ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.dialog_title).text.toString()
    }

    /** Presses the right button of the result dialog, which loads the list again. */
    private fun reload(rv: RecyclerView): RecyclerView {
        val old = rv.adapter
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn2).performClick()
        // A reload installs a new adapter, so an identity change marks the fresh list.
        TestBackend.idleUntil { rv.adapter !== old }
        return rv
    }

    /**
     * Pulls on the shown tab's root: the tests use a negative dy to load more and a positive one
     * to refresh.
     */
    private fun pull(dy: Float) = pull(activity.supportFragmentManager.fragments.first { it.isResumed }.requireView(), dy)

    @Test
    fun tabsRefreshAndLoadMore() {
        val quoted = OrderTestData.order(2)
        open(1)
        val toPay = OrderTestData.rows(list())
        // Tab 1 lists statuses 1 to 3, and the order just created is newest, so it is the first
        // row.
        assertEquals(listOf(quoted.order_id, "商家已报价", "查看订单 选择商户 取消订单", false), toPay[0])
        assertTrue(toPay.all { OrderRoutes.order(it[0] as Int)!!.status in 1..3 })

        activity.findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewpager_order).currentItem = 0
        // Idling the main looper lets the new page's fragment resume before list() looks for it.
        shadowOf(Looper.getMainLooper()).idle()
        val all = list()
        assertEquals(10, all.adapter!!.itemCount)
        pull(-600f)
        TestBackend.idleUntil { all.adapter!!.itemCount > 10 }
        val mine = OrderRoutes.orders.count { it.user_id == 1 && !it.deleted }
        // Load more adds at most a second page of 10: with 25 of the user's orders the list holds
        // 20, with 14 it holds 14. The wait above needs more than 10 to exist.
        assertEquals(minOf(mine, 20), all.adapter!!.itemCount)
        pull(600f)
        all.scrollBy(0, 5000)   // the rows still shown while page 1 is asked for again
        // Refresh brings the list back to page 1's 10 rows.
        TestBackend.idleUntil { all.adapter!!.itemCount == 10 }
    }

    @Test
    fun buttonsFollowStatus() {
        // Creates an order in the given status, lets the caller adjust its fields, and returns its
        // id.
        fun o(status: Int, change: (com.example.riderslink.stubserver.Order) -> Unit = {}) = OrderTestData.order(status).also(change).order_id
        // Reversed because the list shows the newest order first: ids[0] is the status-8 order
        // made last.
        val ids = listOf(o(1), o(2), o(3), o(4), o(5), o(6), o(6) { it.is_comment = 1 },
            o(7) { it.is_refund = 2 }, o(7) { it.is_refund = 3 }, o(8)).reversed()
        open(0)
        assertEquals(listOf(
            listOf(ids[0], "取消订单", "查看订单", false),
            listOf(ids[1], "已退款", "查看订单", true),
            listOf(ids[2], "拒绝退款", "查看订单 联系客服", true),
            listOf(ids[3], "已完成", "查看订单", true),
            listOf(ids[4], "待评价", "查看订单 评价", true),
            listOf(ids[5], "已送达", "查看订单 确认完成 申请退款", true),
            listOf(ids[6], "已接单", "查看订单 申请退款", true),
            listOf(ids[7], "等待支付", "查看订单 立即支付 取消订单", false),
            listOf(ids[8], "商家已报价", "查看订单 选择商户 取消订单", false),
            listOf(ids[9], "等待商户报价", "查看订单 取消订单", false)), OrderTestData.rows(list()))
        // the row of a paid order reused for an unpaid one shows no paid price
        list().reuseRow(1, 0) { assertEquals(View.GONE, it.findViewById<View>(R.id.item_order_payprice_box).visibility) }
    }

    @Test
    fun cancelDeleteConfirm() {
        val done = OrderTestData.order(5)
        val gone = OrderTestData.order(4)
        val waiting = OrderTestData.order(1)
        open(0)
        val rv = list()
        OrderTestData.press(rv, waiting.order_id, "取消订单")
        assertEquals("订单已取消", confirm())
        assertEquals(8, waiting.status)
        reload(rv)
        // The cancelled order stays on top, now with the cancelled label, only 查看订单, and no paid
        // box.
        assertEquals(listOf(waiting.order_id, "取消订单", "查看订单", false), OrderTestData.rows(rv)[0])

        OrderTestData.press(rv, gone.order_id, "del")
        assertEquals("订单删除成功", confirm())
        // Deleting removes the order from the backend entirely, so the lookup returns null.
        assertEquals(null, OrderRoutes.order(gone.order_id))
        reload(rv)
        assertTrue((rv.adapter as OrderAdapter).list.none { it.order_id == gone.order_id })

        OrderTestData.press(rv, done.order_id, "确认完成")
        assertEquals("订单已确认", confirm())
        // Confirming a delivered (status 5) order moves it to status 6.
        assertEquals(6, done.status)
    }

    @Test
    fun chooseShopAndPay() {
        val quoted = OrderTestData.order(2)
        // Status 3 with a chosen shop is the awaiting-payment state, so its row offers 立即支付.
        val chosen = OrderTestData.order(3, shop = 2)
        open(1)
        val rv = list()
        OrderTestData.press(rv, quoted.order_id, "选择商户")
        val toQuotes = shadowOf(activity).nextStartedActivity
        assertEquals("com.example.riderslink.ui.rescue.RescueListActivity", toQuotes.component!!.className)
        // The order id is passed as a String extra, not an Int.
        assertEquals(quoted.order_id.toString(), toQuotes.getStringExtra("order_id"))
        OrderTestData.press(rv, chosen.order_id, "立即支付")
        val toPay = shadowOf(activity).nextStartedActivity
        assertEquals("com.example.riderslink.ui.rescue.RescueDetailActivity", toPay.component!!.className)
        assertEquals(chosen.order_id.toString(), toPay.getStringExtra("order_id"))
    }
}
