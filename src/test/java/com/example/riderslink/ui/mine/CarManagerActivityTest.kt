/*
 * Exercises the car screens against MineRoutes: the car list with default, delete and picking a
 * car for a rescue order; adding a car through plate keys, brand and series lists and spinners;
 * editing one; and refusing a plate already held. Cars are made straight in MineRoutes.cars and
 * read back from it, so the asserts see what the backend stored. Activity results between
 * CarAddActivity, CarBrandListActivity and CarSeriesListActivity are passed by hand with
 * receiveResult, since Robolectric does not deliver them itself.
 */
package com.example.riderslink.ui.mine

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.riderslink.R
import com.example.riderslink.TestBackend
import com.example.riderslink.pull
import com.example.riderslink.adapter.CarBrandAdapter
import com.example.riderslink.adapter.CarManagerAdapter
import com.example.riderslink.adapter.CarSeriesAdapter
import com.example.riderslink.bean.CarBean
import com.example.riderslink.stubserver.MineRoutes
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Job 7: the car list (default, delete, pick for a rescue order), adding a car through the brand and series lists, editing one. */
@RunWith(RobolectricTestRunner::class)
class CarManagerActivityTest {
    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()
    /**
     * Runs tasks posted to the main looper, such as spinner selection callbacks.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * The cars the backend holds for user [uid].
     */
    private fun mine(uid: Int) = MineRoutes.cars.filter { it.user_id == uid }

    @Test
    fun listSetDefaultDeleteAndPick() {
        // Logs in a fresh user and yields its id.
        val uid = MineTestData.login().user_id
        // The third argument is is_default: this car starts as the default.
        val first = MineTestData.car(uid, "11111", 1)
        val second = MineTestData.car(uid, "22222", 0)
        // With isBack false a row tap does not hand the car back.
        val a = Robolectric.buildActivity(CarManagerActivity::class.java, Intent().putExtra("isBack", false)).setup().get()
        val rv = a.findViewById<RecyclerView>(R.id.recyclerView_car_manager)
        TestBackend.idleUntil { rv.adapter is CarManagerAdapter }
        var rows = MineTestData.rows(rv)
        // Each row shows the region and letter before the number.
        assertEquals(listOf("京A11111", "京A22222"), rows.map { text(it, R.id.carInfo) })
        assertEquals(listOf("丰田", "丰田"), rows.map { text(it, R.id.item_carmanager_name) })
        assertEquals(listOf(true, false), rows.map { it.findViewById<CheckBox>(R.id.checkBox).isChecked })

        rows[1].findViewById<CheckBox>(R.id.checkBox).performClick()
        TestBackend.idleUntil { ShadowToast.getTextOfLatestToast() == "设置成功" }
        // The backend moved the default: the first car's flag is now 0 and the second's 1.
        assertEquals(listOf(0, 1), listOf(first.is_default, second.is_default))
        // The old default is unticked in place, without reloading the list.
        assertFalse(rows[0].findViewById<CheckBox>(R.id.checkBox).isChecked)

        rows[0].findViewById<View>(R.id.item_carmanager_delete).performClick()
        val d = ShadowDialog.getLatestDialog()
        assertEquals("确定删除？", d.findViewById<TextView>(R.id.dialog_title).text.toString())
        // btn2 confirms the delete dialog.
        d.findViewById<View>(R.id.btn2).performClick()
        TestBackend.idleUntil { rv.adapter!!.itemCount == 1 }
        // Only the second car is left for this user.
        assertEquals(listOf(second), mine(uid))
        rows = MineTestData.rows(rv)
        assertEquals("京A22222", text(rows[0], R.id.carInfo))

        // opened for a rescue order, a tap hands the car back
        val pick = Robolectric.buildActivity(CarManagerActivity::class.java, Intent().putExtra("isBack", true)).setup().get()
        val list = pick.findViewById<RecyclerView>(R.id.recyclerView_car_manager)
        TestBackend.idleUntil { list.adapter is CarManagerAdapter }
        MineTestData.rows(list)[0].performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(pick).resultCode)
        // The car travels back as a serialized CarBean in the extra car.
        assertEquals("22222", (shadowOf(pick).resultIntent.getSerializableExtra("car") as CarBean).car_num)
        assertTrue(pick.isFinishing)
    }

    @Test
    fun rowsBoundAgainAfterTheDefaultMovedShowOneDefault() {
        val uid = MineTestData.login().user_id
        // Three cars with the default in the middle.
        listOf("00000" to 0, "11111" to 1, "22222" to 0).forEach { MineTestData.car(uid, it.first, it.second) }
        val a = Robolectric.buildActivity(CarManagerActivity::class.java, Intent().putExtra("isBack", false)).setup().get()
        val rv = a.findViewById<RecyclerView>(R.id.recyclerView_car_manager)
        TestBackend.idleUntil { rv.adapter is CarManagerAdapter }
        // Moves the default to the third car.
        MineTestData.rows(rv)[2].findViewById<CheckBox>(R.id.checkBox).performClick()
        TestBackend.idleUntil { ShadowToast.getTextOfLatestToast() == "设置成功" }
        // deleting the first car binds the rows below it again
        MineTestData.rows(rv)[0].findViewById<View>(R.id.item_carmanager_delete).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn2).performClick()
        TestBackend.idleUntil { rv.adapter!!.itemCount == 2 }
        // After the delete the remaining rows are 11111 and 22222; only the second, the new
        // default, is ticked.
        assertEquals(listOf(false, true), MineTestData.rows(rv).map { it.findViewById<CheckBox>(R.id.checkBox).isChecked })
    }

    @Test
    fun addCarWithBrandAndSeries() {
        val uid = MineTestData.login().user_id
        // Add mode starts from an empty CarBean.
        val a = Robolectric.buildActivity(CarAddActivity::class.java, Intent().putExtra("type", "add")
            .putExtra("carBean", CarBean(0, "", 0, "", 0, "", 0, "", 0, "", 0, "", ""))).setup().get()
        val region = a.findViewById<TextView>(R.id.tv_car_add_region_name)
        // The region loads asynchronously and defaults to 京.
        TestBackend.idleUntil { region.text.isNotEmpty() }
        assertEquals("京", region.text.toString())
        // a plate is needed first
        a.findViewById<View>(R.id.btn_car_add).performClick()
        // With no plate entered the save is refused by a toast.
        assertEquals("请输入正确车牌号", ShadowToast.getTextOfLatestToast())

        region.performClick()
        // Region row 2 is stored as region_id 3.
        MineTestData.rows(a.findViewById(R.id.recyclerview_car_add))[2].performClick()   // 沪
        val keys = a.findViewById<RecyclerView>(R.id.recyclerview_car_number)
        // Key row 1 gives the letter after the region.
        MineTestData.rows(keys)[1].performClick()                                         // B
        // Once the letter is set the same key rows enter digits, so rows 1 to 5 type 1 to 5.
        for (k in 1..5) MineTestData.rows(keys)[k].performClick()                          // 1 2 3 4 5
        assertEquals(listOf("沪", "B", "1", "5"), listOf(region.text, a.findViewById<TextView>(R.id.et_car_add_region_no).text,
            a.findViewById<TextView>(R.id.et_car_add_region_num_1).text, a.findViewById<TextView>(R.id.et_car_add_region_num_5).text).map { it.toString() })

        a.findViewById<View>(R.id.btn_car_add).performClick()
        // Plate done, the next check asks for a series.
        assertEquals("请选择车系", ShadowToast.getTextOfLatestToast())
        a.findViewById<View>(R.id.tv_car_add_brand).performClick()
        val toBrands = shadowOf(a).nextStartedActivityForResult
        val brands = Robolectric.buildActivity(CarBrandListActivity::class.java, toBrands.intent).setup().get()
        val brandList = brands.findViewById<RecyclerView>(R.id.recyclerView_public)
        TestBackend.idleUntil { brandList.adapter is CarBrandAdapter }
        // pulled down to refresh, the list is scrolled before the brands come back
        pull(brands.findViewById(R.id.pullToRefreshLayout_public), 600f)
        val old = brandList.adapter
        brandList.scrollBy(0, 5000)
        // A reload installs a new adapter, so waiting for one other than old waits for the refresh
        // to finish while scrolled.
        TestBackend.idleUntil { brandList.adapter !== old }
        val brandRows = MineTestData.rows(brandList)
        // Brands are grouped by first letter, A first.
        assertEquals("A", text(brandRows[0], R.id.item_car_brand_letter))
        brandRows.first { text(it, R.id.item_car_brand_name) == "丰田" }.performClick()
        val toSeries = shadowOf(brands).nextStartedActivityForResult
        val series = Robolectric.buildActivity(CarSeriesListActivity::class.java, toSeries.intent).setup().get()
        val seriesList = series.findViewById<RecyclerView>(R.id.recyclerView_public)
        TestBackend.idleUntil { seriesList.adapter is CarSeriesAdapter }
        MineTestData.rows(seriesList).first { text(it, R.id.item_car_series_tv) == "卡罗拉" }.performClick()
        // Hands the series result to the brand list, which then sets its own result for the add
        // screen.
        shadowOf(brands).receiveResult(toSeries.intent, Activity.RESULT_OK, shadowOf(series).resultIntent)
        shadowOf(a).receiveResult(toBrands.intent, Activity.RESULT_OK, shadowOf(brands).resultIntent)
        assertEquals("丰田卡罗拉", a.findViewById<TextView>(R.id.tv_car_add_brand).text.toString())

        // Position 7 becomes car_type 7.
        a.findViewById<Spinner>(R.id.spinner_car_add_model).setSelection(7)   // 其他
        a.findViewById<Spinner>(R.id.spinner_car_add_color).setSelection(1)   // 白色
        // Lets the spinners' selection callbacks run before saving.
        idle()
        a.findViewById<View>(R.id.btn_car_add).performClick()
        TestBackend.idleUntil { a.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        val c = mine(uid).single()
        // Region 3 from row 2, letter B, the five digits, the brand and series ids of the picked
        // rows, type 7, the color, and is_default 1 as the user's only car.
        assertEquals(listOf(3, "B", "12345", 6, 111, 7, "白色", 1),
            listOf(c.region_id, c.region_no, c.car_num, c.brand_id, c.series_id, c.car_type, c.car_color, c.is_default))
    }

    @Test
    fun editCar() {
        val uid = MineTestData.login().user_id
        val car = MineTestData.car(uid, "33333", 1)
        // Builds the screen's bean from the backend's own JSON for the car.
        val bean = CarBean.getData(Gson().toJson(MineRoutes.carBean(car)))
        val a = Robolectric.buildActivity(CarAddActivity::class.java, Intent().putExtra("type", "edit").putExtra("carBean", bean)).setup().get()
        // Edit mode fills the form once the brand spinner and the region are loaded.
        TestBackend.idleUntil { a.findViewById<Spinner>(R.id.spinner_car_add_brand).adapter != null && a.findViewById<TextView>(R.id.tv_car_add_region_name).text.isNotEmpty() }
        // The plate's digits are split one per field.
        assertEquals("3", a.findViewById<TextView>(R.id.et_car_add_region_num_1).text.toString())
        a.findViewById<Spinner>(R.id.spinner_car_add_color).setSelection(2)   // 黑色
        idle()
        a.findViewById<View>(R.id.btn_car_add).performClick()
        TestBackend.idleUntil { a.isFinishing }
        // Only the color changed; plate and series kept.
        assertEquals(listOf("黑色", "33333", 111), listOf(car.car_color, car.car_num, car.series_id))
    }

    @Test
    fun aPlateTwiceIsRefused() {
        val uid = MineTestData.login().user_id
        MineTestData.car(uid, "44444", 1)
        val other = MineTestData.car(uid, "55555", 0)
        // The second car's bean but with the first car's plate.
        val json = Gson().toJsonTree(MineRoutes.carBean(other)).asJsonObject.apply { addProperty("car_num", "44444") }
        val a = Robolectric.buildActivity(CarAddActivity::class.java, Intent().putExtra("type", "edit").putExtra("carBean", CarBean.getData(json.toString()))).setup().get()
        TestBackend.idleUntil { a.findViewById<Spinner>(R.id.spinner_car_add_brand).adapter != null && a.findViewById<TextView>(R.id.tv_car_add_region_name).text.isNotEmpty() }
        idle()
        a.findViewById<View>(R.id.btn_car_add).performClick()
        // The backend refuses a plate this user already holds.
        TestBackend.idleUntil { ShadowToast.getTextOfLatestToast() == "该车辆已添加" }
        assertFalse(a.isFinishing)
        // The stored car keeps its plate.
        assertEquals("55555", other.car_num)
    }
}
