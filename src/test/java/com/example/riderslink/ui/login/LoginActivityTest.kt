/*
 * Covers each way into the app from LoginActivity: phone and password, a texted code, and QQ or
 * WeChat sign-in followed by binding a phone. A successful login finishes the screen, starts
 * MainActivity as a new task, and stores a LoginBean whose token Tokens maps back to the user id;
 * assertLoggedIn checks all three. The stored login is cleared before each test, and screens with
 * a code countdown join TestBackend.countdowns so the teardown closes them.
 */
package com.example.riderslink.ui.login

import android.content.Intent
import android.widget.TextView
import cn.jpush.android.api.JPushInterface
import com.example.riderslink.R
import com.example.riderslink.TestBackend
import com.example.riderslink.bean.LoginBean
import com.example.riderslink.stubserver.AccountRoutes
import com.example.riderslink.stubserver.Tokens
import com.example.riderslink.ui.MainActivity
import com.example.riderslink.wxapi.WXEntryActivity
import com.example.zhuanlinghuaremake.util.SharedPreferencesUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    /**
     * A getter, so each read asks Robolectric for the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * A fresh random number per test instance keeps accounts from clashing.
     */
    private val phone = "135" + (10000000..99999999).random()

    @Before
    fun setUp() {
        TestBackend.start()
        // An empty login string means no one is logged in when the screen opens.
        SharedPreferencesUtil.setLoginInfo(app, "")
    }

    @After
    fun tearDown() = TestBackend.closeCountdowns()

    /**
     * Kept in countdowns because several tests request a code from this screen.
     */
    private fun open(): ActivityController<LoginActivity> = Robolectric.buildActivity(LoginActivity::class.java).setup().also { TestBackend.countdowns += it }

    private fun LoginActivity.type(id: Int, text: String) { findViewById<TextView>(id).text = text }

    private fun LoginActivity.click(id: Int) { findViewById<android.view.View>(id).performClick() }

    /** Logged in as [userId]: MainActivity started, the login kept. */
    private fun assertLoggedIn(a: LoginActivity, userId: Int) {
        TestBackend.idleUntil { a.isFinishing }
        val main = shadowOf(a).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        // New task plus clear task, so back from MainActivity cannot return to the login screen.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, main.flags)
        // The stored token must belong to [userId], not only exist.
        assertEquals(userId, Tokens.userOf(LoginBean.getData(SharedPreferencesUtil.getLoginInfo(app)).token))
    }

    @Test
    fun logInWithPhoneAndPassword() {
        val user = AccountRoutes.newUser(phone, "pw1234")
        val a = open().get()
        a.type(R.id.et_login_phone, phone)
        a.type(R.id.et_login_pwd, "pw1234")
        a.click(R.id.btn_login_login)
        assertLoggedIn(a, user.user_id)
        // the push registration id went with it
        assertEquals(JPushInterface.getRegistrationID(app), user.registration_id)
    }

    @Test
    fun aWrongPasswordShowsTheServersMessage() {
        AccountRoutes.newUser(phone, "pw1234")
        val a = open().get()
        a.type(R.id.et_login_phone, phone)
        a.type(R.id.et_login_pwd, "pw12345")
        a.click(R.id.btn_login_login)
        // The toast text comes from the server's answer.
        TestBackend.idleUntil { ShadowToast.getTextOfLatestToast() == "账号或密码错误" }
        assertFalse(a.isFinishing)
        // A failed login stores nothing.
        assertEquals("", SharedPreferencesUtil.getLoginInfo(app))
    }

    @Test
    fun withoutTheAgreementTickNothingIsSent() {
        val a = open().get()
        a.type(R.id.et_login_phone, phone)
        // A tap on checkImg leaves the agreement unticked, so the login tap only shows the
        // agreement dialog and sends no request.
        a.click(R.id.checkImg)
        a.click(R.id.btn_login_login)
        assertEquals("请先同意用户协议和隐私政策", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.dialog_title).text)
        assertFalse(a.isFinishing)
    }

    @Test
    fun logInWithATextedCode() {
        val user = AccountRoutes.newUser(phone, "pw1234")
        val a = open().get()
        // Switches the screen to code login, which changes its title.
        a.click(R.id.tv_login_type)
        assertEquals("验证码登录", a.findViewById<TextView>(R.id.tv_login_title).text)
        a.type(R.id.et_login_phone, phone)
        a.click(R.id.tv_login_sendsms)
        // The button text changes to the countdown once the code was sent.
        TestBackend.idleUntil { a.findViewById<TextView>(R.id.tv_login_sendsms).text.contains("秒后重新获取") }
        a.type(R.id.et_login_code, TestBackend.smsCode(phone))
        a.click(R.id.btn_login_login)
        assertLoggedIn(a, user.user_id)
    }

    /** A QQ/WeChat account without a phone binds one (and so logs in). */
    private fun bindPhone(a: LoginActivity) {
        // Sign-in answers asynchronously; the bind screen is started only after the backend
        // reports the account has no phone.
        TestBackend.idleUntil { shadowOf(a).peekNextStartedActivity() != null }
        val intent = shadowOf(a).nextStartedActivity
        assertEquals(BindPhoneActivity::class.java.name, intent.component!!.className)
        val b = Robolectric.buildActivity(BindPhoneActivity::class.java, intent).setup().also { TestBackend.countdowns += it }.get()
        // The phone's account is made only after sign-in, and binding links the third-party
        // account to it.
        val user = AccountRoutes.newUser(phone, "pw1234")
        b.findViewById<TextView>(R.id.et_bind_phone_phone).text = phone
        b.findViewById<TextView>(R.id.tv_bind_phone_code).performClick()
        TestBackend.idleUntil { !b.findViewById<TextView>(R.id.tv_bind_phone_code).isClickable }
        b.findViewById<TextView>(R.id.et_bind_phone_code).text = TestBackend.smsCode(phone)
        b.findViewById<TextView>(R.id.btn_bind_phone).performClick()
        TestBackend.idleUntil { b.isFinishing }
        assertEquals(MainActivity::class.java.name, shadowOf(b).nextStartedActivity.component!!.className)
        // Binding logs in as the phone's account.
        assertEquals(user.user_id, Tokens.userOf(LoginBean.getData(SharedPreferencesUtil.getLoginInfo(app)).token))
    }

    @Test
    fun logInWithQQThenBindAPhone() {
        // Dropping stored QQ links makes the first sign-in need a phone.
        AccountRoutes.thirds.removeIf { it.platform == "qq" }   // this machine's QQ user is new
        val a = open().get()
        a.click(R.id.login_qq)
        bindPhone(a)
        // the next QQ sign-in logs straight in
        val again = open().get()
        again.click(R.id.login_qq)
        // The link made by binding lets the second QQ sign-in log straight in as that phone's
        // user.
        assertLoggedIn(again, AccountRoutes.byMobile(phone)!!.user_id)
    }

    @Test
    fun logInWithWeChatThenBindAPhone() {
        // Dropping stored WeChat links makes the first sign-in need a phone.
        AccountRoutes.thirds.removeIf { it.platform == "wechat" }   // this machine's WeChat user is new
        fun signIn(): LoginActivity {
            val c = open()
            c.get().click(R.id.login_wechat)
            // the WeChat stand-in answers the auth request to WXEntryActivity, which hands the WeChat user back
            val wx = Robolectric.buildActivity(WXEntryActivity::class.java, shadowOf(c.get()).nextStartedActivity).setup().get()
            TestBackend.idleUntil { wx.isFinishing }
            val back = shadowOf(wx).nextStartedActivity
            assertEquals(LoginActivity::class.java.name, back.component!!.className)
            // Delivers that intent to the same LoginActivity as a new intent, as singleTop-style
            // reuse would.
            return c.newIntent(back).get()
        }
        bindPhone(signIn())
        // the next WeChat sign-in (a fresh code, the same WeChat user) logs straight in
        assertLoggedIn(signIn(), AccountRoutes.byMobile(phone)!!.user_id)
    }
}
