/*
 * Tests the rescue order flow against the seeded stub-server orders 2 and 3. It covers listing and
 * sorting the shops' quotes for an order, paying a quote by Alipay or WeChat, and refusing payment
 * to a shop that did not quote. It also covers the order detail with its links to payment,
 * evaluations and tickets. setUp starts the backend and stores a login for user 1 before each
 * test. Payments are checked both on screen and on the order OrderRoutes holds. payByWechat
 * carries WeChat's answer through WXPayEntryActivity back into the live pay screen.
 */
package com.example.riderslink.ui.rescue

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.riderslink.R
import com.example.riderslink.TestBackend
import com.example.riderslink.adapter.EvaluateAdapter
import com.example.riderslink.adapter.RescueAdapter
import com.example.riderslink.adapter.TicketAdapter
import com.example.riderslink.stubserver.OrderRoutes
import com.example.riderslink.stubserver.Tokens
import com.example.riderslink.ui.mine.OrderDetailActivity
import com.example.riderslink.wxapi.WXPayEntryActivity
import com.google.android.material.tabs.TabLayout
import com.tencent.mm.opensdk.modelpay.PayResp
import com.example.zhuanlinghuaremake.util.SharedPreferencesUtil
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The quotes of an order, paying one, and the order's detail with its shop's evaluations and the tickets. */
@RunWith(RobolectricTestRunner::class)
class RescueOrderTest {

    @Before
    fun setUp() {
        TestBackend.start()
        // Stores an issued token for user 1 as the login info, so the screens run as that user.
        SharedPreferencesUtil.setLoginInfo(RuntimeEnvironment.getApplication(), Gson().toJson(Tokens.issue(1)))
    }

    /**
     * Measures and lays out rv at 480x2000 so view holders exist; without a layout
     * findViewHolderForAdapterPosition returns null.
     */
    private fun rows(rv: RecyclerView) = rv.apply { measure(0, 0); layout(0, 0, 480, 2000) }

    @Test
    fun theQuotesOfAnOrderOpenThePaymentOfTheTappedShop() {
        // seed order 2 (tyre change, quoted): shops 1 and 2 serve tyre changes
        val activity = Robolectric.buildActivity(RescueListActivity::class.java, Intent().putExtra("order_id", "2")).setup().get()
        val rv = activity.findViewById<RecyclerView>(R.id.recyclerView_public)
        // Quotes arrive asynchronously, so the test waits for the RescueAdapter.
        TestBackend.idleUntil { rv.adapter is RescueAdapter }
        // Exactly two shops quoted for order 2.
        assertEquals(2, rv.adapter!!.itemCount)
        // Position 1 is the second row in the default order.
        val row = rows(rv).findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("城东摩托维修", row.findViewById<TextView>(R.id.item_rescue_shopname).text.toString())
        val quote = OrderRoutes.offers.first { it.order_id == 2 && it.shop_id == 2 }
        // The price label repeats the stored offer price exactly as its string.
        assertEquals("商家本次报价:￥${quote.price}/次", row.findViewById<TextView>(R.id.item_rescue_shopsprice).text.toString())
        row.performClick()
        // Tapping a quote starts RescuePayActivity with that shop's id and price as extras.
        val pay = shadowOf(activity).nextStartedActivity
        assertEquals(RescuePayActivity::class.java.name, pay.component!!.className)
        assertEquals(2, pay.getIntExtra("shop_id", 0))
        assertEquals(quote.price, pay.getStringExtra("price"))
    }

    @Test
    fun theSortTabsReloadTheQuotesInTheirOrder() {
        val activity = Robolectric.buildActivity(RescueListActivity::class.java, Intent().putExtra("order_id", "2")).setup().get()
        val rv = activity.findViewById<RecyclerView>(R.id.recyclerView_public)
        // Shop ids in the adapter's current order, or null before a RescueAdapter is set.
        val shops = { (rv.adapter as? RescueAdapter)?.list?.map { it.shop_id } }
        // The default order lists shop 1 and then shop 2.
        TestBackend.idleUntil { shops() == listOf(1, 2) }
        // Expected order for the price sort: the seeded offers for order 2, sorted by numeric
        // price, cheapest first.
        val cheapestFirst = OrderRoutes.offers.filter { it.order_id == 2 }.sortedBy { it.price.toDouble() }.map { it.shop_id }
        // Tab 3 is the price sort; selecting it reloads the list.
        val price = activity.findViewById<TabLayout>(R.id.tabLayout_rescue_list).getTabAt(3)!!
        price.select()
        TestBackend.idleUntil { shops() == cheapestFirst }
        price.select()   // again: the dearest first
        // Selecting the same tab again reverses the price order.
        TestBackend.idleUntil { shops() == cheapestFirst.reversed() }
    }

    @Test
    fun payingByAlipayChoosesTheShopAndTellsThatItIsUnpaid() {
        // seed order 3 waits for payment; shop 1 quoted for it
        val price = OrderRoutes.offers.first { it.order_id == 3 && it.shop_id == 1 }.price
        // The price comes from the stored offer so the button label and the order can be compared
        // with it.
        val intent = Intent().putExtra("order_id", "3").putExtra("shop_id", 1).putExtra("price", price)
        val activity = Robolectric.buildActivity(RescuePayActivity::class.java, intent).setup().get()
        assertEquals("立即支付¥$price", activity.findViewById<TextView>(R.id.btn_rescue_pay).text.toString())
        activity.findViewById<TextView>(R.id.rb_rescue_pay_alipay).performClick()
        activity.findViewById<TextView>(R.id.btn_rescue_pay).performClick()
        // The payment outcome is shown in a dialog; wait until it is showing.
        TestBackend.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals("支付失败，请重试", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.dialog_title).text.toString())
        val order = OrderRoutes.order(3)!!
        // The order stays at status 3 with is_pay 0, yet pay_price now holds the quote: the shop's
        // price was recorded without the order being marked paid.
        assertEquals(3, order.status)
        assertEquals(0, order.is_pay)
        assertEquals(price, order.pay_price)
    }

    /** Pays order 3's quote of shop 1 by WeChat; WeChat's answer goes through WXPayEntryActivity back to the pay screen. */
    private fun payByWechat(answer: (Intent) -> Intent): RescuePayActivity {
        val price = OrderRoutes.offers.first { it.order_id == 3 && it.shop_id == 1 }.price
        val controller = Robolectric.buildActivity(RescuePayActivity::class.java,
            Intent().putExtra("order_id", "3").putExtra("shop_id", 1).putExtra("price", price)).setup()
        val pay = controller.get()
        // No method is tapped, so this pays by the screen's default, WeChat.
        pay.findViewById<TextView>(R.id.btn_rescue_pay).performClick()
        // Waits until the pay screen has started the WeChat hand-off activity.
        TestBackend.idleUntil { shadowOf(pay).peekNextStartedActivity() != null }
        // answer lets each test add a payment response to the intent WXPayEntryActivity receives.
        val entry = Robolectric.buildActivity(WXPayEntryActivity::class.java, answer(shadowOf(pay).nextStartedActivity)).setup().get()
        // WXPayEntryActivity reports back by starting the pay screen; newIntent delivers that
        // intent to the live instance.
        controller.newIntent(shadowOf(entry).nextStartedActivity)
        return pay
    }

    @Test
    fun payingByWechatTellsThatItIsUnpaid() {
        // Passing the intent unchanged carries no payment response, and that counts as a failure.
        payByWechat { it }
        assertEquals("支付失败，请重试", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.dialog_title).text.toString())
    }

    @Test
    fun onlyAPaidWechatAnswerTellsSuccessAndOpensTheOrder() {
        // Adds a PayResp with errCode 0, WeChat's success code, to the bundle; only this answer
        // leads to the success dialog.
        val pay = payByWechat { Intent(it).putExtras(Bundle().also { b -> PayResp().apply { errCode = 0 }.toBundle(b) }) }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("支付成功", dialog.findViewById<TextView>(R.id.dialog_title).text.toString())
        // Confirming the success dialog opens OrderDetailActivity for order 3.
        dialog.findViewById<TextView>(R.id.btn2).performClick()
        val order = shadowOf(pay).nextStartedActivity
        assertEquals(OrderDetailActivity::class.java.name, order.component!!.className)
        assertEquals(3, order.getIntExtra("order_id", 0))
    }

    @Test
    fun aShopThatDidNotQuoteCannotBePaid() {
        // shop 2 does not deliver fuel, so it has no quote for fuel order 3
        val intent = Intent().putExtra("order_id", "3").putExtra("shop_id", 2).putExtra("price", "1")
        val activity = Robolectric.buildActivity(RescuePayActivity::class.java, intent).setup().get()
        activity.findViewById<TextView>(R.id.btn_rescue_pay).performClick()
        TestBackend.idleUntil { ShadowToast.getTextOfLatestToast() == "该商户没有报价" }
        // The order's shop stays 1, so the refused payment changed nothing.
        assertEquals(1, OrderRoutes.order(3)!!.shop_id)
    }

    @Test
    fun theDetailShowsTheShopAndLeadsToPaymentEvaluationsAndTickets() {
        val activity = Robolectric.buildActivity(RescueDetailActivity::class.java, Intent().putExtra("order_id", "3")).setup().get()
        val shopName = activity.findViewById<TextView>(R.id.rescue_detail_shopname)
        // The detail loads asynchronously; wait for the shop name.
        TestBackend.idleUntil { shopName.text.isNotEmpty() }
        assertEquals("西湖骑士救援中心", shopName.text.toString())
        // For this fuel order the ambient field shows the fuel grade label and its value.
        assertEquals("汽油型号", activity.findViewById<TextView>(R.id.rescue_detail_rescue_ambient).text.toString())
        assertEquals("95#", activity.findViewById<TextView>(R.id.rescue_detail_rescue_ambient_value).text.toString())
        activity.findViewById<TextView>(R.id.rescue_detail_pay).performClick()
        val pay = shadowOf(activity).nextStartedActivity
        // The pay link carries the order's shop and its stored pay price.
        assertEquals(listOf(RescuePayActivity::class.java.name, 1, OrderRoutes.order(3)!!.pay_price),
            listOf(pay.component!!.className, pay.getIntExtra("shop_id", 0), pay.getStringExtra("price")))

        activity.findViewById<TextView>(R.id.rescue_detail_evaluate).performClick()
        val evaluations = Robolectric.buildActivity(EvaluateListActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val rv = evaluations.findViewById<RecyclerView>(R.id.recyclerView_public)
        // The lambda re-reads the adapter's list on every call, so it sees each reload.
        val shown = { (rv.adapter as EvaluateAdapter).list }
        TestBackend.idleUntil { shown().all { it.isNotEmpty() } }   // the 8 placeholder rows are replaced
        // shop 1's evaluations, newest first
        assertEquals(listOf("第二次找他们了，依旧靠谱", "价格公道，送油到位", "半夜拖车也来得很及时"), shown())
        // The with-pictures filter keeps only evaluations that have images; here just one.
        evaluations.findViewById<TextView>(R.id.rb_evaluate_list_img).performClick()
        // Waits for the size to change, which shows the filtered reload has arrived.
        TestBackend.idleUntil { shown().size != 3 }
        assertEquals(listOf("半夜拖车也来得很及时"), shown())

        activity.findViewById<TextView>(R.id.rescue_detail_ticket).performClick()
        val tickets = Robolectric.buildActivity(TicketListActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val ticketRv = tickets.findViewById<RecyclerView>(R.id.recyclerView_public)
        TestBackend.idleUntil { ticketRv.adapter is TicketAdapter }
        // Two tickets are listed, in the order the server returns them.
        assertEquals(listOf("新用户救援立减券", "拖车服务优惠券"), (ticketRv.adapter as TicketAdapter).list.map { it.name })
    }
}
