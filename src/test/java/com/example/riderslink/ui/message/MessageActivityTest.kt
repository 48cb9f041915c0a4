/*
 * Checks the message center: two messages of different types are sent to a fresh user, who is then
 * logged in, and MessageActivity shows one row per type with an unread count plus the messages of
 * the selected type. Opening a type lists its messages and marks them read, so its count drops to
 * zero. The helpers lay a list out at a fixed size before reading a row, since rows exist only
 * after layout.
 */
package com.example.riderslink.ui.message

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.riderslink.R
import com.example.riderslink.TestBackend
import com.example.riderslink.adapter.MessageAdapter
import com.example.riderslink.stubserver.AccountRoutes
import com.example.riderslink.stubserver.MessageRoutes
import com.example.riderslink.stubserver.Tokens
import com.example.zhuanlinghuaremake.util.SharedPreferencesUtil
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MessageActivityTest {
    @Before
    fun setUp() {
        TestBackend.start()
    }

    /**
     * A measure spec of 0 is unspecified with size 0, so the list measures freely; layout then
     * uses a fixed 1080 by 1920 area.
     */
    private fun RecyclerView.row(i: Int) = run {
        measure(0, 0); layout(0, 0, 1080, 1920)
        findViewHolderForAdapterPosition(i)!!.itemView
    }

    private fun RecyclerView.text(i: Int, id: Int) = row(i).findViewById<TextView>(id).text.toString()

    @Test
    fun countsPerTypeAndTheMessagesOfOneType() {
        val user = AccountRoutes.newUser("136" + (10000000..99999999).random(), "msg123")
        // Type 1 (the first type row), title then content.
        MessageRoutes.send(user.user_id, 1, "欢迎", "欢迎加入")
        // Type 2, with three more numeric fields whose meaning is set by MessageRoutes.send.
        MessageRoutes.send(user.user_id, 2, "新的评论", "骑士小明 评论了你的动态", 1, 4, 1)
        // Logs the user in as the login screen would, by storing the issued token.
        SharedPreferencesUtil.setLoginInfo(RuntimeEnvironment.getApplication(), Gson().toJson(Tokens.issue(user.user_id)))

        val a = Robolectric.buildActivity(MessageActivity::class.java).setup().get()
        val types = a.findViewById<RecyclerView>(R.id.message_type_rv)
        val list = a.findViewById<RecyclerView>(R.id.message_rv)
        // the first type (系统通知) is shown; listed messages are read, so its count drops
        TestBackend.idleUntil { list.adapter is MessageAdapter && types.text(0, R.id.item_message_type_count) == "0" }
        assertEquals("欢迎", list.text(0, R.id.item_message_title))
        assertEquals("系统通知", types.text(0, R.id.item_message_type_name))
        // Type 2's message is still unread, so its count stays 1.
        assertEquals("1", types.text(1, R.id.item_message_type_count))

        types.row(1).performClick()
        // Selecting type 2 replaces the list with its single message.
        TestBackend.idleUntil { list.adapter!!.itemCount == 1 && list.text(0, R.id.item_message_title) == "新的评论" }
        assertEquals("骑士小明 评论了你的动态", list.text(0, R.id.item_message_content))
    }
}
