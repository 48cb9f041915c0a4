package com.example.riderslink.ui.mine

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.example.riderslink.R
import com.example.riderslink.TestBackend
import com.example.riderslink.adapter.OrderAdapter
import com.example.riderslink.stubserver.Order
import com.example.riderslink.stubserver.OrderRoutes
import com.example.riderslink.stubserver.Tokens
import com.example.zhuanlinghuaremake.util.SharedPreferencesUtil
import com.google.gson.Gson
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The order tests' arrangement: the stand-in running, the demo user (1) logged in, fresh orders of theirs; list rows; a picked photo. */
object OrderTestData {
    fun login() {
        TestBackend.start()
        SharedPreferencesUtil.setLoginInfo(ApplicationProvider.getApplicationContext(), Gson().toJson(Tokens.issue(1)))
    }

    /** A new order of the demo user in [status] (paid in 4-7), served by shop [shop] from 3 on. */
    fun order(status: Int, shop: Int = 1, type: Int = 2): Order {
        val o = OrderRoutes.add(Order(user_id = 1, rescue_type = type, rescue_type_show = "换胎", address = "杭州市西湖区曙光路20号",
            mobile = "13800000001", remark = "后胎扎钉", is_spare_tire_show = "有备胎"))
        if (status in 3..7) { o.shop_id = shop; o.price = 70.0; o.pay_price = "70.00" }
        if (status in 4..7) OrderRoutes.paid(o, 1)
        OrderRoutes.move(o, status)
        return o
    }

    /** Each row of an order list: [order id, status label, button texts, paid box shown]. */
    fun rows(rv: RecyclerView): List<List<Any>> {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(60000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 60000)
        val a = rv.adapter as OrderAdapter
        return a.list.indices.map { i ->
            val v = rv.findViewHolderForAdapterPosition(i)!!.itemView
            val ll = v.findViewById<LinearLayout>(R.id.item_order_ll)
            listOf(a.list[i].order_id, v.findViewById<TextView>(R.id.item_order_status).text.toString(),
                (0 until ll.childCount).joinToString(" ") { (ll.getChildAt(it) as TextView).text },
                v.findViewById<View>(R.id.item_order_payprice_box).visibility == View.VISIBLE)
        }
    }

    /** Presses the button [text] ("del": the delete icon) of order [orderId]'s row. */
    fun press(rv: RecyclerView, orderId: Int, text: String) {
        rows(rv)
        val v = rv.findViewHolderForAdapterPosition((rv.adapter as OrderAdapter).list.indexOfFirst { it.order_id == orderId })!!.itemView
        val ll = v.findViewById<LinearLayout>(R.id.item_order_ll)
        val b = if (text == "del") v.findViewById(R.id.item_order_del) else (0 until ll.childCount).map { ll.getChildAt(it) }.first { (it as TextView).text == text }
        b.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Taps the add tile of the photo grid [grid] and answers the picker with a picture file. */
    fun pickPhoto(a: Activity, grid: Int) {
        val rv = a.findViewById<RecyclerView>(grid)
        rv.measure(0, 0); rv.layout(0, 0, 1080, 1000)
        rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.item_image_upload_cl_add).performClick()
        answerPicker(a, File.createTempFile("photo", ".png"))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Answers the picker that [a] opened with the picture file [file]. */
    fun answerPicker(a: Activity, file: File) {
        val picker = shadowOf(a).nextStartedActivityForResult
        file.writeBytes(byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10))
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }
}
