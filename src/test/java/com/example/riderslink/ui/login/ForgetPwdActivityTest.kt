/*
 * Walks the two-screen password reset: the first screen sends a texted code to a phone and checks
 * it, then starts the second screen with the phone as an extra, where a new password is set. The
 * account is made directly in AccountRoutes, and the code is read back from TestBackend.smsCode,
 * so no real text is sent. Activities that run a code countdown are added to
 * TestBackend.countdowns and closed after each test.
 */
package com.example.riderslink.ui.login

import android.widget.TextView
import com.example.riderslink.R
import com.example.riderslink.TestBackend
import com.example.riderslink.stubserver.AccountRoutes
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ForgetPwdActivityTest {
    @Before
    fun setUp() {
        TestBackend.start()
    }

    @After
    fun tearDown() = TestBackend.closeCountdowns()

    @Test
    fun verifyThePhoneThenSetANewPassword() {
        // A random 8-digit tail gives each run its own number, so an account left by another test
        // does not clash.
        val phone = "137" + (10000000..99999999).random()
        val user = AccountRoutes.newUser(phone, "forgot1")
        // Registered because tapping for a code starts a countdown on this screen.
        val first = Robolectric.buildActivity(ForgetPwdFirstActivity::class.java).setup().also { TestBackend.countdowns += it }.get()
        first.findViewById<TextView>(R.id.et_forgetpwdfirst_phone).text = phone
        first.findViewById<TextView>(R.id.tv_forgetpwdfirst_code).performClick()
        // The code button turns unclickable once the code request went through and the countdown
        // started.
        TestBackend.idleUntil { !first.findViewById<TextView>(R.id.tv_forgetpwdfirst_code).isClickable }
        // The code the backend issued for this phone.
        first.findViewById<TextView>(R.id.et_forgetpwdfirst_code).text = TestBackend.smsCode(phone)
        first.findViewById<TextView>(R.id.btn_forgetpwdfirst_next).performClick()
        TestBackend.idleUntil { first.isFinishing }

        val next = shadowOf(first).nextStartedActivity
        // The second screen learns which account to reset only from this extra.
        assertEquals(phone, next.getStringExtra("phone"))
        val second = Robolectric.buildActivity(ForgetPwdSecondActivity::class.java, next).setup().get()
        second.findViewById<TextView>(R.id.et_forgetpwdsecond_newpwd).text = "newpass9"
        second.findViewById<TextView>(R.id.et_forgetpwdsecond_confirm).text = "newpass9"
        second.findViewById<TextView>(R.id.btn_forgetpwdsecond).performClick()
        TestBackend.idleUntil { second.isFinishing }
        assertEquals("密码重置成功!", ShadowToast.getTextOfLatestToast())
        // The backend writes the new password into the same user object newUser returned.
        assertEquals("newpass9", user.password)
    }
}
