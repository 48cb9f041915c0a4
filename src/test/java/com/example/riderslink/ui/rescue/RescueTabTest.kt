/*
 * Tests RescueFragment hosted in a plain AppCompatActivity, with locating and reverse geocoding
 * answered by the test backend. openTab adds the fragment and waits for the tow options; the
 * helpers lay out recyclers so their rows exist. chooseCar and searchPlace drive the screens the
 * fragment starts for a result and feed their results back. Setting the system property
 * amap.location.errorCode makes locating fail, and tearDown clears it so it cannot reach other
 * tests. The tests cover the options of each type, place search, a published tow order, the order
 * of the publish checks, and that switching type drops earlier choices.
 */
package com.example.riderslink.ui.rescue

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.example.riderslink.R
import com.example.riderslink.TestBackend
import com.example.riderslink.adapter.CarManagerAdapter
import com.example.riderslink.dialog.PromptDialog
import com.example.riderslink.stubserver.OrderRoutes
import com.example.riderslink.stubserver.Tokens
import com.example.riderslink.ui.mine.CarManagerActivity
import com.example.riderslink.ui.mine.OrderActivity
import com.example.zhuanlinghuaremake.util.SharedPreferencesUtil
import com.google.gson.Gson
import org.junit.After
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

/** The rescue tab (RescueFragment): locating, the options of each type, place search, publishing and its checks. */
@RunWith(RobolectricTestRunner::class)
class RescueTabTest {
    /**
     * Host activity and fragment root, both set by openTab, which each test must call before using
     * the helpers.
     */
    private lateinit var activity: AppCompatActivity
    private lateinit var view: View

    @Before
    fun setUp() {
        TestBackend.start()
        SharedPreferencesUtil.setLoginInfo(RuntimeEnvironment.getApplication(), Gson().toJson(Tokens.issue(1)))
    }

    @After
    fun tearDown() = System.clearProperty("amap.location.errorCode").let { }

    /** The tab in a host activity, once the tow options have come. */
    private fun openTab() {
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = RescueFragment()
        // commitNow attaches the fragment synchronously, so requireView works on the next line.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        view = fragment.requireView()
        // The tow scene list only gets its adapter once the options have arrived.
        TestBackend.idleUntil { list(R.id.resuce_operate_tc_recycleview_scene).adapter != null }
    }

    /**
     * Lays out the recycler at 1000x200 on every call, so its rows match the latest data before a
     * view holder is looked up.
     */
    private fun list(id: Int) = view.findViewById<RecyclerView>(id).apply { measure(0, 0); layout(0, 0, 1000, 200) }
    /**
     * Item view at position; it fails with a NullPointerException if that row was not laid out.
     */
    private fun row(id: Int, position: Int) = list(id).findViewHolderForAdapterPosition(position)!!.itemView
    private fun text(id: Int) = view.findViewById<TextView>(id).text.toString()
    private fun click(id: Int) = view.findViewById<View>(id).performClick()
    /**
     * Taps publish and returns the newest toast, which is the check message when a field is
     * missing; it can be null or an older toast.
     */
    private fun release(): String? {
        click(R.id.rescue_release)
        return ShadowToast.getTextOfLatestToast()
    }

    /** Taps the user's first car on the car screen that the car field opened. */
    private fun chooseCar(field: Int) {
        click(field)
        // The car field starts CarManagerActivity for a result, and the car screen is built from
        // that request.
        val request = shadowOf(activity).nextStartedActivityForResult
        val cars = Robolectric.buildActivity(CarManagerActivity::class.java, request.intent).setup().get()
        val rv = cars.findViewById<RecyclerView>(R.id.recyclerView_car_manager)
        TestBackend.idleUntil { rv.adapter is CarManagerAdapter }
        rv.measure(0, 0); rv.layout(0, 0, 1000, 1000)
        rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Delivers the car screen's result to the host activity so that the fragment receives the
        // chosen car.
        shadowOf(activity).receiveResult(request.intent, shadowOf(cars).resultCode, shadowOf(cars).resultIntent)
    }

    /** Opens the place search from [field], types [keyword] and taps the first place. */
    private fun searchPlace(field: Int, keyword: String) {
        click(field)
        val request = shadowOf(activity).nextStartedActivityForResult
        val search = Robolectric.buildActivity(RescueSearchActivity::class.java, request.intent).setup().get()
        search.findViewById<EditText>(R.id.rescue_search_et).setText(keyword)
        val places = search.findViewById<RecyclerView>(R.id.recyclerView_public)
        // Search results arrive asynchronously; wait until at least one place is listed.
        TestBackend.idleUntil { (places.adapter?.itemCount ?: 0) > 0 }
        places.measure(0, 0); places.layout(0, 0, 1000, 1000)
        places.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        shadowOf(activity).receiveResult(request.intent, shadowOf(search).resultCode, shadowOf(search).resultIntent)
    }

    @Test
    fun theTabLocatesAndShowsTheOptionsOfEachTypeAndSearchedPlaces() {
        openTab()
        // the location stand-in's fix; the map centre's address from the reverse geocoder
        TestBackend.idleUntil { text(R.id.my_address_tc).isNotEmpty() }
        assertEquals("北京市", text(R.id.rescue_city_tv))
        assertEquals("北京市东城区东长安街天安门", text(R.id.my_address_tc))
        // The tow type offers four ambient options.
        assertEquals(4, list(R.id.resuce_operate_tc_recycleview_ambient).adapter!!.itemCount)
        row(R.id.resuce_operate_tc_recycleview_scene, 1).performClick()
        val chosen = row(R.id.resuce_operate_tc_recycleview_scene, 1).findViewById<TextView>(R.id.item_rescue_operate_tv)
        // A chosen option's text turns to colorffffff.
        assertEquals(ContextCompat.getColor(activity, R.color.colorffffff), chosen.currentTextColor)

        // The expand button toggles rescue_ns: the first tap hides it and the second shows it
        // again.
        click(R.id.resuce_expand)
        assertEquals(View.GONE, view.findViewById<View>(R.id.rescue_ns).visibility)
        click(R.id.resuce_expand)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.rescue_ns).visibility)

        // rb_sy switches to the fuel type, whose option lists load separately.
        click(R.id.rb_sy)
        TestBackend.idleUntil { list(R.id.resuce_operate_sy_recycleview_cash).adapter != null }
        // In the oil list, position 1 is 95#.
        assertEquals("95#", row(R.id.resuce_operate_sy_recycleview_oil, 1).findViewById<TextView>(R.id.item_rescue_operate_tv).text.toString())
        assertEquals(3, list(R.id.resuce_operate_sy_recycleview_cash).adapter!!.itemCount)
        // The fuel position field starts filled with the located address.
        assertEquals("北京市东城区东长安街天安门", text(R.id.rescue_position_et_sy))

        searchPlace(R.id.rescue_position_et_sy, "北京南")
        // The first search hit replaces it with that place's full address.
        TestBackend.idleUntil { text(R.id.rescue_position_et_sy) == "北京市丰台区永外大街车站路12号" }
    }

    @Test
    fun closingTheTabBeforeTheFirstFixComesIsSafe() {
        // started off screen (not resumed), as in the home's pager; its view goes before the fix comes
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).create().start().get()
        val fragment = RescueFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        host.supportFragmentManager.beginTransaction().remove(fragment).commitNow()
        // The test has no asserts: it passes if running the main looper's pending work after
        // removal raises nothing.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aPublishedTowOrderIsStoredAndTheOrderListFollows() {
        openTab()
        TestBackend.idleUntil { text(R.id.my_address_tc).isNotEmpty() }
        chooseCar(R.id.rescue_tv_car_tc)
        // The chosen car fills the field with brand and plate.
        assertEquals("丰田 京A12345", text(R.id.rescue_tv_car_tc))
        searchPlace(R.id.rescue_position_et_tc, "中关村")
        // The tow destination field shows the place's name, where the fuel field showed the full
        // address.
        assertEquals("中关村", text(R.id.rescue_position_et_tc))
        view.findViewById<EditText>(R.id.rescue_et_remark).setText("车停在路边")
        view.findViewById<EditText>(R.id.rescue_et_phone).setText("13800000001")
        // Ambient position 2 and scene position 1 are the choices stored as 地库 and 无法启动 below.
        row(R.id.resuce_operate_tc_recycleview_ambient, 2).performClick()
        row(R.id.resuce_operate_tc_recycleview_scene, 1).performClick()
        // Count taken before publishing, to show exactly one order is added.
        val before = OrderRoutes.orders.size
        click(R.id.rescue_release)
        TestBackend.idleUntil { ShadowDialog.getLatestDialog() is PromptDialog }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("下单成功", dialog.findViewById<TextView>(R.id.dialog_title).text.toString())
        val order = OrderRoutes.orders.last()
        assertEquals(before + 1, OrderRoutes.orders.size)
        // The car field showed 京A12345, but car_num is stored as 12345; the new order has status
        // 1.
        assertEquals(listOf("拖车", "地库", "无法启动", "中关村", "12345", 1),
            listOf(order.rescue_type_show, order.rescue_ambient_show, order.rescue_scene_show, order.dist_address, order.car_num, order.status))
        dialog.findViewById<View>(R.id.btn2).performClick()
        // Confirming the success dialog opens the order list.
        assertEquals(OrderActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun publishingChecksAddressCarRemarkPhoneAndOptionsInTurn() {
        // A set error code makes the first fix fail, so the address stays empty.
        System.setProperty("amap.location.errorCode", "12")
        openTab()
        // With no address, the first check fires before any other field is looked at.
        assertEquals("请定位当前位置", release())
        click(R.id.current)
        // Tapping relocate while the error code is still set brings the failure toast.
        TestBackend.idleUntil { ShadowToast.getTextOfLatestToast() == "定位失败" }
        // With the property cleared, the next relocation succeeds and fills the address.
        System.clearProperty("amap.location.errorCode")
        click(R.id.current)
        TestBackend.idleUntil { text(R.id.my_address_tc).isNotEmpty() }
        // The checks then follow in turn: car, remark, phone, ambient and scene, each message
        // appearing once the field before it is filled.
        assertEquals("请选择待救车辆", release())
        chooseCar(R.id.rescue_tv_car_tc)
        assertEquals("请输入留言", release())
        view.findViewById<EditText>(R.id.rescue_et_remark).setText("爆胎")
        assertEquals("请输入手机号", release())
        view.findViewById<EditText>(R.id.rescue_et_phone).setText("13800000001")
        assertEquals("请选择救援环境", release())
        row(R.id.resuce_operate_tc_recycleview_ambient, 0).performClick()
        assertEquals("请选择救援场景", release())
    }

    @Test
    fun anOptionChosenBeforeTheTypeWasSwitchedIsNotSent() {
        openTab()
        TestBackend.idleUntil { text(R.id.my_address_tc).isNotEmpty() }
        chooseCar(R.id.rescue_tv_car_tc)
        view.findViewById<EditText>(R.id.rescue_et_remark).setText("爆胎")
        view.findViewById<EditText>(R.id.rescue_et_phone).setText("13800000001")
        // Chooses an ambient and a scene, so every tow field is set.
        row(R.id.resuce_operate_tc_recycleview_ambient, 0).performClick()
        row(R.id.resuce_operate_tc_recycleview_scene, 0).performClick()
        assertEquals(null, release().takeIf { it?.startsWith("请") == true })   // all chosen: nothing is missing
        // Switches to rb_ht and then back to tow, which should reset the tow choices.
        click(R.id.rb_ht)
        TestBackend.idleUntil { list(R.id.resuce_operate_ht_recycleview).adapter != null }
        click(R.id.rb_tc)
        TestBackend.idleUntil { list(R.id.resuce_operate_tc_recycleview_scene).adapter != null }
        // The car is chosen again, so the next check message can only come from the options.
        chooseCar(R.id.rescue_tv_car_tc)
        // The ambient chosen before the switch no longer counts.
        assertEquals("请选择救援环境", release())
    }
}
