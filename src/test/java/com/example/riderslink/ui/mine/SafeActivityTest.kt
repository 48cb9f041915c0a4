/*
 * Drives the account-security screens under Robolectric against the stub server: changing a
 * password with an SMS code, checking that a double tap on the code button runs a single
 * countdown, and binding and unbinding QQ and WeChat. Each test logs in through MineTestData and
 * builds each next screen from the intent the previous one started. It waits on
 * TestBackend.idleUntil for asynchronous answers rather than sleeping. ChangePwdActivity
 * controllers are added to TestBackend.countdowns so that tearDown can close their countdowns
 * after every test.
 */
package com.example.riderslink.ui.mine

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.example.riderslink.R
import com.example.riderslink.TestBackend
import com.example.riderslink.bean.UserBean
import com.example.riderslink.stubserver.AccountRoutes
import com.example.riderslink.stubserver.StubServer
import com.example.riderslink.wxapi.WXEntryActivity
import com.example.zhuanlinghuaremake.util.SharedPreferencesUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Job 5: account security: a new password with an SMS code; QQ bound and unbound; WeChat bound through WXEntryActivity. */
@RunWith(RobolectricTestRunner::class)
class SafeActivityTest {
    /**
     * Sets the text of the EditText with the given id in activity a; used to fill a form before
     * tapping its button.
     */
    private fun type(a: android.app.Activity, id: Int, s: String) = a.findViewById<EditText>(id).setText(s)
    /**
     * Platforms that AccountRoutes.thirds has bound to user uid, read straight from the stub
     * server's list; an empty list means nothing is bound.
     */
    private fun thirds(uid: Int) = AccountRoutes.thirds.filter { it.user_id == uid }.map { it.platform }

    /**
     * Runs after each test so that countdowns registered in TestBackend.countdowns stop before the
     * next test starts.
     */
    @After
    fun tearDown() = TestBackend.closeCountdowns()

    @Test
    fun changePasswordWithSmsCode() {
        // Keeps the logged-in user; its mobile fills the form and its password is checked after
        // the change.
        val u = MineTestData.login()
        val safe = Robolectric.buildActivity(SafeActivity::class.java).setup().get()
        assertEquals(u.mobile, safe.findViewById<TextView>(R.id.safe_mobile).text.toString())
        safe.findViewById<View>(R.id.safe_changepwd).performClick()
        // Builds the change-password screen from the intent SafeActivity started, and registers
        // its controller so tearDown closes its countdown.
        val a = Robolectric.buildActivity(ChangePwdActivity::class.java, shadowOf(safe).nextStartedActivity).setup().also { TestBackend.countdowns += it }.get()
        type(a, R.id.et_changepwd_phone, u.mobile)
        val send = a.findViewById<TextView>(R.id.tv_changepwd_code)
        send.performClick()
        // The label switching to the countdown text shows that the code request was answered, so a
        // code now exists for this mobile.
        TestBackend.idleUntil { send.text.endsWith("秒后重新获取") }
        type(a, R.id.et_changepwd_old, "123456")
        type(a, R.id.et_changepwd_new, "654321")
        // A wrong code comes first: it must bring the error toast and leave the screen open, so
        // the password cannot change without the right code.
        type(a, R.id.et_changepwd_code, "000000")
        a.findViewById<View>(R.id.btn_changepwd).performClick()
        TestBackend.idleUntil { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        assertFalse(a.isFinishing)
        // TestBackend.smsCode gives the code sent to this mobile, so the second attempt passes the
        // check.
        type(a, R.id.et_changepwd_code, TestBackend.smsCode(u.mobile))
        a.findViewById<View>(R.id.btn_changepwd).performClick()
        TestBackend.idleUntil { a.isFinishing }
        assertEquals("密码修改成功!", ShadowToast.getTextOfLatestToast())
        // The user object returned by login must now hold the new password.
        assertEquals("654321", u.password)
    }

    @Test
    fun aSecondCodeTapRunsOneCountdown() {
        val u = MineTestData.login()
        // Built directly rather than from SafeActivity, but still registered so its countdown is
        // closed after the test.
        val a = Robolectric.buildActivity(ChangePwdActivity::class.java).setup().also { TestBackend.countdowns += it }.get()
        type(a, R.id.et_changepwd_phone, u.mobile)
        val send = a.findViewById<TextView>(R.id.tv_changepwd_code)
        send.performClick()
        send.performClick()   // tapped again before the first code comes back
        // Idles the backend until ms of wall-clock time have passed, because idleUntil only stops
        // when its condition holds.
        fun idleFor(ms: Long) = (System.nanoTime() + ms * 1_000_000).let { end -> TestBackend.idleUntil { System.nanoTime() > end } }
        // Seconds left, read from the digits in the button's countdown label.
        fun left() = send.text.filter { it.isDigit() }.toString().toInt()
        // Waits until both taps have reached the server as two SMS log lines, so both answers are
        // in before timing starts.
        TestBackend.idleUntil { StubServer.logLines.toList().count { it.contains("SMS to ${u.mobile}:") } == 2 }
        idleFor(1000)
        // Samples after one second; over the next 2.5 s one countdown drops by 2 or 3, while two
        // countdowns on the same label would drop by about 5.
        val before = left()
        idleFor(2500)
        assertTrue(before - left() <= 3)   // one second a tick, not two ticks a second
    }

    @Test
    fun bindAndUnbindQQAndWechat() {
        val uid = MineTestData.login().user_id
        AccountRoutes.thirds.clear()   // this machine's QQ and WeChat users are bound to nobody
        val c = Robolectric.buildActivity(SafeActivity::class.java).setup()
        val a = c.get()
        val qq = a.findViewById<ImageView>(R.id.safe_qq)
        qq.performClick()
        // The QQ icon's tag carries the bound state; it turns true once the bind call has
        // answered.
        TestBackend.idleUntil { qq.tag == true }
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast())
        // After binding, user uid has exactly one binding, on platform qq.
        assertEquals(listOf("qq"), thirds(uid))
        qq.performClick()
        TestBackend.idleUntil { qq.tag == false }
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast())
        assertEquals(emptyList<String>(), thirds(uid))

        val wx = a.findViewById<ImageView>(R.id.safe_wechat)
        wx.performClick()
        // The WeChat tap starts WXEntryActivity; built from that intent, it handles the answer and
        // finishes by itself.
        val entry = Robolectric.buildActivity(WXEntryActivity::class.java, shadowOf(a).nextStartedActivity).setup().get()
        TestBackend.idleUntil { entry.isFinishing }
        // WXEntryActivity reports back by starting SafeActivity; newIntent delivers that intent to
        // the live screen instead of creating a second one.
        c.newIntent(shadowOf(entry).nextStartedActivity)
        TestBackend.idleUntil { wx.tag == true }
        assertEquals(listOf("wechat"), thirds(uid))
        // Besides the server binding, the user info cached in SharedPreferences must have
        // is_wechat set to 1.
        assertEquals(1, UserBean.getData(SharedPreferencesUtil.getUserInfo(a)).is_wechat)
    }
}
