/*
 * Runs the profile edit flow in one test. The nickname goes through UserInfoEditNameActivity and
 * comes back as an activity result. The avatar goes through a GET_CONTENT picker whose result is a
 * temporary file that the screen uploads to the stub server. Each child result is handed back with
 * receiveResult, using the child's result code and intent.
 */
package com.example.riderslink.ui.mine

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.example.riderslink.R
import com.example.riderslink.TestBackend
import com.example.riderslink.stubserver.StubServer
import com.example.zhuanlinghuaremake.util.SharedPreferencesUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Job 3: a new nickname through its own screen, a new avatar through the picker and an upload. */
@RunWith(RobolectricTestRunner::class)
class UserInfoEditActivityTest {
    @Test
    fun changeNicknameAndAvatar() {
        val u = MineTestData.login()
        val a = Robolectric.buildActivity(UserInfoEditActivity::class.java).setup().get()
        val name = a.findViewById<TextView>(R.id.user_info_edit_name_tv)
        // The name loads asynchronously, so the test waits until it is filled.
        TestBackend.idleUntil { name.text.isNotEmpty() }
        assertEquals(u.name, name.text.toString())

        a.findViewById<View>(R.id.user_info_edit_name_ll).performClick()
        val toName = shadowOf(a).nextStartedActivityForResult
        val n = Robolectric.buildActivity(UserInfoEditNameActivity::class.java, toName.intent).setup().get()
        n.findViewById<View>(R.id.toolbar_right).performClick()
        // An empty name is refused with a toast and the name screen stays open.
        assertEquals("请输入修改的用户名", ShadowToast.getTextOfLatestToast())
        n.findViewById<EditText>(R.id.et_user_info_edit_name).setText("山路骑士")
        n.findViewById<View>(R.id.toolbar_right).performClick()
        assertTrue(n.isFinishing)
        // Passes the name screen's result to the edit screen as though it had returned normally.
        shadowOf(a).receiveResult(toName.intent, shadowOf(n).resultCode, shadowOf(n).resultIntent)
        TestBackend.idleUntil { name.text == "山路骑士" }
        // The logged-in user object now holds the new name.
        assertEquals("山路骑士", u.name)

        a.findViewById<View>(R.id.user_info_edit_avatar_ll).performClick()
        val picker = shadowOf(a).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
        val photo = File.createTempFile("avatar", ".png").apply { writeBytes(byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10)) }
        // Returns the temporary file as the picked image, which starts the upload.
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        // Done once the stored user info holds an avatar link on the stub server's files path.
        TestBackend.idleUntil { SharedPreferencesUtil.getUserInfo(a).contains(StubServer.host + "/files/") }
        assertTrue(u.avatar.startsWith(StubServer.host + "/files/"))
        // Changing the avatar kept the new name.
        assertEquals("山路骑士", u.name)
    }
}
