/*
 * Checks the Mine tab in a logged-out state and with a logged-in user who has a default car.
 * open() hosts MineFragment in a bare AppCompatActivity and commits it with commitNow, so its view
 * exists at once. The tests call it only after starting the backend or logging in. The text, shown
 * and tap helpers read from that view. tap also takes the next activity the host started, so each
 * tap's check reads its own launch.
 */
package com.example.riderslink.ui.mine

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.example.riderslink.R
import com.example.riderslink.TestBackend
import com.example.riderslink.ui.login.LoginActivity
import com.example.riderslink.ui.message.MessageActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Job 1: the Mine tab logged out (登录) and logged in (name, avatar, default car, the links). */
@RunWith(RobolectricTestRunner::class)
class MineFragmentTest {
    private lateinit var host: AppCompatActivity
    private lateinit var view: View

    private fun open() {
        host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val f = MineFragment.newInstance("", "")
        // commitNow runs the transaction synchronously; a plain commit would leave requireView
        // failing on the next line.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, f).commitNow()
        view = f.requireView()
    }
    private fun text(id: Int) = view.findViewById<TextView>(id).text.toString()
    private fun shown(id: Int) = view.findViewById<View>(id).visibility == View.VISIBLE
    /**
     * nextStartedActivity removes the intent it returns, so callers see only the start caused by
     * this click.
     */
    private fun tap(id: Int) = view.findViewById<View>(id).performClick().let { shadowOf(host).nextStartedActivity }

    @Test
    fun loggedOut() {
        TestBackend.start()
        open()
        assertEquals("登录", text(R.id.mine_login_tv))
        // Logged out, the add-car card shows and the car list card is hidden.
        assertEquals(listOf(true, false), listOf(shown(R.id.cardView_mine_caradd), shown(R.id.cardView_mine_carlist)))
        assertEquals(LoginActivity::class.java.name, tap(R.id.mine_login_tv).component!!.className)
        view.findViewById<View>(R.id.cardView_mine_caradd).performClick()
        // The add-car card does not navigate when logged out; it only shows a toast.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun loggedInWithTheDefaultCar() {
        val u = MineTestData.login()
        // The car is made default (1) and its car_type is set to 7, which the screen must show as
        // 其他.
        MineTestData.car(u.user_id, "A0001", 1).car_type = 7
        open()
        // The user's name replaces 登录 only after the profile answer arrives.
        TestBackend.idleUntil { text(R.id.mine_login_tv) == u.name }
        assertEquals(listOf(false, true), listOf(shown(R.id.cardView_mine_caradd), shown(R.id.cardView_mine_carlist)))
        // The plate is 京A followed by the number, so A0001 gives 京AA0001.
        assertEquals(listOf("卡罗拉", "其他", "京AA0001"), listOf(text(R.id.mine_car_name), text(R.id.mine_car_type), text(R.id.textView36)))

        assertEquals(u.user_id, tap(R.id.tv_mine_userinfo).getIntExtra("user_id", 0))
        assertEquals(MessageActivity::class.java.name, tap(R.id.mine_message).component!!.className)
        assertEquals(SetUpActivity::class.java.name, tap(R.id.mine_set_up).component!!.className)
        assertEquals(CarManagerActivity::class.java.name, tap(R.id.textView19).component!!.className)
        // Each order shortcut opens the order list on its own tab: 0, 1 and 4.
        assertEquals(listOf(0, 1, 4), listOf(R.id.textView38, R.id.tv_mine_pay, R.id.tv_mine_comment).map { tap(it).getIntExtra("position", -1) })
    }
}
