/*
 * Exercises the settings, about and feedback screens under Robolectric. The settings test seeds a
 * 2048-byte cache file, clears it through a confirmation dialog and waits for the update dialog
 * from the stub server. It then logs out and checks that both stored strings are emptied and that
 * a fresh SetUpActivity refuses the account screen. The about test follows the intent into
 * ProtocolActivity and waits for the web view's content. The feedback test covers the
 * empty-content toast, the character counter, a picked photo and the record MineRoutes stores.
 */
package com.example.riderslink.ui.mine

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import com.example.riderslink.R
import com.example.riderslink.TestBackend
import com.example.riderslink.dialog.PromptDialog
import com.example.riderslink.stubserver.MineRoutes
import com.example.riderslink.stubserver.StubServer
import com.example.zhuanlinghuaremake.util.SharedPreferencesUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Job 4: settings (cache, update check, log out), about with its texts, feedback with a photo. */
@RunWith(RobolectricTestRunner::class)
class SetUpActivityTest {
    /**
     * Title text of a dialog that has R.id.dialog_title; the confirm dialogs and the PromptDialog
     * here are all read through it.
     */
    private fun title(d: android.app.Dialog) = d.findViewById<TextView>(R.id.dialog_title).text.toString()

    @Test
    fun cacheUpdateCheckAndLogOut() {
        MineTestData.login()
        // 2048 bytes is shown as 2048 / 1024 = 2 with two decimals, giving the 2.00KB checked
        // below.
        File(MineTestData.context.cacheDir, "img.cache").writeBytes(ByteArray(2048))
        val a = Robolectric.buildActivity(SetUpActivity::class.java).setup().get()
        assertEquals("2.00KB", a.findViewById<TextView>(R.id.tv_setup_cache).text.toString())
        a.findViewById<View>(R.id.ll_setup_cache).performClick()
        // btn2 is the dialog's confirming button; the clear takes effect at once, so the label and
        // the empty directory are checked without waiting.
        ShadowDialog.getLatestDialog().also { assertEquals("是否清楚缓存？", title(it)) }.findViewById<View>(R.id.btn2).performClick()
        assertEquals("清理完成", a.findViewById<TextView>(R.id.tv_setup_cache).text.toString())
        // Zero entries means the clear also removed the seeded file, not just the label.
        assertEquals(0, MineTestData.context.cacheDir.listFiles()!!.size)

        a.findViewById<View>(R.id.ll_setup_version).performClick()
        // The update dialog only appears once the version check answers; the safe call covers the
        // moment before any dialog exists.
        TestBackend.idleUntil { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.version) != null }
        assertEquals("是否升级到V1.1.0版本", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.version).text.toString())
        // Dismissed without upgrading before the log-out steps.
        ShadowDialog.getLatestDialog().dismiss()

        a.findViewById<View>(R.id.btn_setup_exit).performClick()
        ShadowDialog.getLatestDialog().also { assertEquals("确定退出账号吗？", title(it)) }.findViewById<View>(R.id.btn2).performClick()
        // Logging out leaves both the login token and the user info as empty strings.
        assertEquals("", SharedPreferencesUtil.getLoginInfo(a))
        assertEquals("", SharedPreferencesUtil.getUserInfo(a))
        assertTrue(a.isFinishing)
        // logged out, the account screens are refused
        Robolectric.buildActivity(SetUpActivity::class.java).setup().get().findViewById<View>(R.id.ll_setup_safe).performClick()
        // A new settings screen with no login answers the security entry with a toast instead of
        // opening it.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aboutOpensThePrivacyPolicy() {
        // Only the stub server is started; the about screen and the policy need no login.
        TestBackend.start()
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        about.findViewById<View>(R.id.linearLayout8).performClick()
        val started = shadowOf(about).nextStartedActivity
        // The extra type 2 selects which text ProtocolActivity shows; here it must lead to the
        // privacy-policy title.
        assertEquals(2, started.getIntExtra("type", 0))
        val p = Robolectric.buildActivity(ProtocolActivity::class.java, started).setup().get()
        assertEquals("隐私政策", p.findViewById<TextView>(R.id.toolbar_title).text.toString())
        val web = shadowOf(p.findViewById<WebView>(R.id.webView))
        // The policy arrives asynchronously and is put in through loadDataWithBaseURL, so the test
        // waits until the shadow has recorded such a call.
        TestBackend.idleUntil { web.lastLoadDataWithBaseURL != null }
        assertTrue(web.lastLoadDataWithBaseURL.data.contains("riderslink 隐私政策"))
    }

    @Test
    fun feedbackWithAPhoto() {
        val uid = MineTestData.login().user_id
        val a = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        a.findViewById<View>(R.id.toolbar_right).performClick()
        // Sending with empty content is refused with a toast before anything is sent.
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast())
        a.findViewById<EditText>(R.id.et_feedback_content).setText("救援地图加载有点慢")
        // The counter shows typed length over a 300-character limit: the nine-character text gives
        // 9/300.
        assertEquals("9/300", a.findViewById<TextView>(R.id.textView50).text.toString())
        a.findViewById<EditText>(R.id.et_feedback_contract).setText("13900000001")
        // Adds a photo to the feedback grid through OrderTestData's picker helper, so it is
        // uploaded with the feedback.
        OrderTestData.pickPhoto(a, R.id.recyclerView_feedback)
        a.findViewById<View>(R.id.toolbar_right).performClick()
        // Success is shown by a PromptDialog once the upload and the submission have both
        // answered.
        TestBackend.idleUntil { ShadowDialog.getLatestDialog() is PromptDialog }
        assertEquals("反馈成功", title(ShadowDialog.getLatestDialog()))
        val s = MineRoutes.suggests.last()
        assertEquals(listOf(uid, "救援地图加载有点慢", "13900000001"), listOf(s.user_id, s.suggest, s.contract))
        assertEquals(1, s.pics.size)
        // The photo was uploaded first, and the stored link points at the stub server's files
        // path.
        assertTrue(s.pics[0].startsWith(StubServer.host + "/files/"))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn2).performClick()
        // Confirming the success dialog closes the feedback screen.
        assertTrue(a.isFinishing)
    }
}
