/*
 * Tests registration: askCode opens RegisterActivity, enters a random phone, requests a texted
 * code, waits for the countdown and fills a password, leaving only the code to type. A right code
 * creates the account in AccountRoutes; a wrong one leaves no account. Screens that run a
 * countdown are closed after each test through TestBackend.countdowns.
 */
package com.example.riderslink.ui.login

import android.widget.TextView
import com.example.riderslink.R
import com.example.riderslink.TestBackend
import com.example.riderslink.stubserver.AccountRoutes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RegisterActivityTest {
    /**
     * A random phone per test instance, so AccountRoutes.byMobile finds only this run's account or
     * none.
     */
    private val phone = "139" + (10000000..99999999).random()

    @Before
    fun setUp() {
        TestBackend.start()
    }

    /**
     * Ends the code countdowns started by askCode.
     */
    @After
    fun tearDown() = TestBackend.closeCountdowns()

    private fun askCode(): RegisterActivity {
        val c = Robolectric.buildActivity(RegisterActivity::class.java).setup().also { TestBackend.countdowns += it }
        val a = c.get()
        a.findViewById<TextView>(R.id.et_register_phone).text = phone
        a.findViewById<TextView>(R.id.tv_register_code).performClick()
        // The countdown text appears only after the backend accepted the code request.
        TestBackend.idleUntil { a.findViewById<TextView>(R.id.tv_register_code).text.contains("秒后重新获取") }
        a.findViewById<TextView>(R.id.et_register_pwd).text = "ride2024"
        return a
    }

    @Test
    fun registerWithTheTextedCode() {
        val a = askCode()
        a.findViewById<TextView>(R.id.et_register_code).text = TestBackend.smsCode(phone)
        a.findViewById<TextView>(R.id.btn_register_register).performClick()
        TestBackend.idleUntil { a.isFinishing }
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast())
        // The backend keeps the password as typed.
        assertEquals("ride2024", AccountRoutes.byMobile(phone)!!.password)
    }

    @Test
    fun aWrongCodeRegistersNobody() {
        val a = askCode()
        // A code the backend did not issue for this phone.
        a.findViewById<TextView>(R.id.et_register_code).text = "000000"
        a.findViewById<TextView>(R.id.btn_register_register).performClick()
        TestBackend.idleUntil { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        assertFalse(a.isFinishing)
        // No account exists for the phone after a refused code.
        assertEquals(null, AccountRoutes.byMobile(phone))
    }

    @Test
    fun theTextBackClosesTheScreen() {
        // Never asks for a code, so there is no countdown and the screen is not registered in
        // countdowns.
        val a = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        a.findViewById<TextView>(R.id.tv_register_back).performClick()
        assertTrue(a.isFinishing)
    }
}
