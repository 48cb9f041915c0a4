package com.example.riderslink.ui.mine

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.example.riderslink.TestBackend
import com.example.riderslink.stubserver.AccountRoutes
import com.example.riderslink.stubserver.MineRoutes
import com.example.riderslink.stubserver.StubServer
import com.example.riderslink.stubserver.Tokens
import com.example.riderslink.stubserver.User
import com.example.zhuanlinghuaremake.util.SharedPreferencesUtil
import com.google.gson.Gson

/** The Mine tests' arrangement: the stand-in running, a new user of the test's own logged in (so tests share no cars, follows or binds). */
object MineTestData {
    private var next = 200
    val context: Context get() = ApplicationProvider.getApplicationContext()

    fun login(): User {
        TestBackend.start()
        val id = next++
        val u = User(id, "139%08d".format(id), "123456", "骑友$id", StubServer.img("avatar$id"))
        AccountRoutes.users += u
        SharedPreferencesUtil.setLoginInfo(context, Gson().toJson(Tokens.issue(id)))
        SharedPreferencesUtil.setUserInfo(context, Gson().toJson(AccountRoutes.profile(u, id)))
        return u
    }

    /** A car of [uid]: 京A + [num], 丰田卡罗拉 (brand 6, series 111). */
    fun car(uid: Int, num: String, default: Int) = MineRoutes.Car((MineRoutes.cars.maxOf { it.car_id }) + 1, uid, 1, "A", num,
        6, 111, 1, "白色", default, "", "").also { MineRoutes.cars += it }

    /** Lays the list out tall enough for every row and returns the rows. */
    fun rows(rv: RecyclerView): List<View> {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 20000)
        return (0 until rv.adapter!!.itemCount).map { rv.findViewHolderForAdapterPosition(it)!!.itemView }
    }
}
