package com.example.riderslink.ui.mine

import androidx.test.core.app.ApplicationProvider
import com.example.riderslink.TestBackend
import com.example.riderslink.stubserver.Order
import com.example.riderslink.stubserver.OrderRoutes
import com.example.riderslink.stubserver.Tokens
import com.example.zhuanlinghuaremake.util.SharedPreferencesUtil
import com.google.gson.Gson

/** The order tests' arrangement: the stand-in running, the demo user (1) logged in, fresh orders of theirs. */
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
}
