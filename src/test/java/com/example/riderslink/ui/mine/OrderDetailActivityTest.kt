/*
 * Opens the detail of a paid status-4 order served by shop 2, waiting until the status text is
 * filled. It checks the shown fields, copying the order number to the clipboard, and the link to
 * cancellation details. It also checks the link to the shop page, which carries shopId. That same
 * intent then builds ShopActivity, whose name, score and dial button are checked, and whose
 * toolbar navigation button must finish it.
 */
package com.example.riderslink.ui.mine

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.example.riderslink.R
import com.example.riderslink.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 2: an order's detail, copying its number, the cancellation details, the shop's page. */
@RunWith(RobolectricTestRunner::class)
class OrderDetailActivityTest {
    @Before
    fun setUp() = OrderTestData.login()

    @Test
    fun detailCopyCancelDetailsAndShop() {
        val o = OrderTestData.order(4, shop = 2)
        val intent = Intent().putExtra("order_id", o.order_id)
        val a = Robolectric.buildActivity(OrderDetailActivity::class.java, intent).setup().get()
        val status = a.findViewById<TextView>(R.id.order_detail_status)
        // The status stays empty until the detail answer arrives.
        TestBackend.idleUntil { status.text.isNotEmpty() }
        assertEquals("已接单", status.text.toString())
        assertEquals("城东摩托维修", a.findViewById<TextView>(R.id.order_detail_shopname).text.toString())
        assertEquals("92%", a.findViewById<TextView>(R.id.favorable).text.toString())
        assertEquals("备胎情况", a.findViewById<TextView>(R.id.order_detail_rescue_ambient).text.toString())
        // The pay box shows because OrderTestData marks statuses 4 to 7 as paid.
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.payInfoBox).visibility)
        assertEquals("交易编号：" + o.pay_no, a.findViewById<TextView>(R.id.order_detail_pay_no).text.toString())

        a.findViewById<View>(R.id.order_detail_order_no_copy).performClick()
        // primaryClip is non-null only once the copy button has put the order number on the
        // clipboard.
        val clip = (a.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals(o.order_no, clip.getItemAt(0).text.toString())

        a.findViewById<View>(R.id.textView70).performClick()
        // The start is posted to the main looper, so it is idled before reading the started
        // intent.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(CancelDetailsActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)

        a.findViewById<View>(R.id.shop_info).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val toShop = shadowOf(a).nextStartedActivity
        assertEquals(2, toShop.getIntExtra("shopId", 0))

        // Building ShopActivity from the captured intent hands it the same shopId extra the detail
        // screen sent.
        val shop = Robolectric.buildActivity(ShopActivity::class.java, toShop).setup().get()
        val name = shop.findViewById<TextView>(R.id.shop_name)
        TestBackend.idleUntil { name.text.isNotEmpty() }
        assertEquals("城东摩托维修", shop.findViewById<TextView>(R.id.toolbar_title).text.toString())
        assertEquals("4.0", shop.findViewById<TextView>(R.id.synthesis).text.toString())
        shop.findViewById<View>(R.id.callPhone).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dial = shadowOf(shop).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        // The dial intent carries the shop's number as a tel: URI.
        assertEquals("tel:13900000002", dial.data.toString())
        val bar = shop.findViewById<Toolbar>(R.id.toolbar)
        (0 until bar.childCount).map { bar.getChildAt(it) }.first { it is ImageButton }.performClick()
        assertTrue(shop.isFinishing)
    }
}
