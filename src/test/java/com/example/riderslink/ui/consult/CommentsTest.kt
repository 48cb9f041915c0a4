/*
 * Robolectric tests for commenting on article 1 and for reply threads, run as user 1, who is
 * logged in before each test. Each test starts ConsultDetailActivity or CommentDetailActivity from
 * a bare host activity. It then uses TestBackend.idleUntil to wait until a recycler view shows the
 * expected text. After that it checks both the rows and what ConsultRoutes recorded: the comments
 * list and the like state.
 */
package com.example.riderslink.ui.consult

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.example.riderslink.R
import com.example.riderslink.TestBackend
import com.example.riderslink.adapter.CommentArticleAdapter
import com.example.riderslink.stubserver.ConsultRoutes
import com.example.riderslink.ui.consult.ConsultTesting.login
import com.example.riderslink.ui.consult.ConsultTesting.row
import com.example.riderslink.ui.consult.ConsultTesting.started
import kotlinx.android.synthetic.main.activity_comment_detail.*
import kotlinx.android.synthetic.main.activity_consult_detail.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Job 3: comments on an article (post, reply, like, delete) and reply threads of articles and posts. */
@RunWith(RobolectricTestRunner::class)
class CommentsTest {
    /**
     * Lazy, so the host is built on first use inside a test, which comes after setUp has started
     * TestBackend and logged in.
     */
    private val host by lazy { Robolectric.buildActivity(AppCompatActivity::class.java).setup().get() }

    @Before
    fun setUp() {
        TestBackend.start()
        login(1)
    }

    /**
     * Reads the TextView with this id from every adapter position in order, so indexOf on the
     * result gives a position that row accepts; the adapter must already be set or !! throws.
     */
    private fun texts(rv: RecyclerView, id: Int) = (0 until rv.adapter!!.itemCount).map { row(rv, it).findViewById<TextView>(id).text.toString() }

    /** Waits until the comment list (a new adapter after each reload) holds [content]. */
    private fun ConsultDetailActivity.awaitComment(content: String, present: Boolean = true) = TestBackend.idleUntil {
        // The adapter is checked on every poll because a reload swaps in a new adapter; with
        // present = false this waits for the text to disappear.
        val rv = recyclerview_consult_detail_comment
        rv.adapter is CommentArticleAdapter && (content in texts(rv, R.id.item_comment_content)) == present
    }

    @Test
    fun postReplyLikeAndDeleteArticleComments() {
        ConsultDetailActivity.startConsultDetailActivity(host, 1, "")
        val a = started(host, ConsultDetailActivity::class.java)
        val rv = a.recyclerview_consult_detail_comment
        // The seeded comment must be listed before the test can look up its position.
        a.awaitComment("去年走过一次，风景太美了！")

        a.et_comment.setText("好文章")
        // The field now holds text, so the send button is expected to be visible.
        assertEquals(View.VISIBLE, a.sendBtn.visibility)
        a.sendBtn.performClick()
        a.awaitComment("好文章")
        // The loading dialog must be closed once the posted comment is listed.
        assertFalse(a.loadingDialog.isShowing)
        val mine = texts(rv, R.id.item_comment_content).indexOf("好文章")
        // The delete control is VISIBLE only on the comment user 1 posted and INVISIBLE on another
        // user's comment.
        assertEquals(View.VISIBLE, row(rv, mine).findViewById<View>(R.id.item_comment_delete).visibility)
        val theirs = texts(rv, R.id.item_comment_content).indexOf("去年走过一次，风景太美了！")
        assertEquals(View.INVISIBLE, row(rv, theirs).findViewById<View>(R.id.item_comment_delete).visibility)

        // a tap on a comment makes the next send a reply to it
        val replies = Regex("\\d+").find(texts(rv, R.id.item_comment_scan_reply)[theirs])!!.value.toInt()
        // Tapping a row makes the next send a reply to that comment instead of a new top-level
        // comment.
        row(rv, theirs).performClick()
        a.et_comment.setText("同问")
        a.sendBtn.performClick()
        // The reply counter must rise by one: if replies was 2, the label has to read 查看全部3条回复.
        TestBackend.idleUntil { rv.adapter!!.itemCount > 0 && texts(rv, R.id.item_comment_scan_reply)[theirs] == "查看全部${replies + 1}条回复" }
        // The last recorded comment is "同问" with pid 1, so the seeded comment's id is 1.
        assertEquals(1 to "同问", ConsultRoutes.comments.last().let { it.pid to it.content })

        // like, then unlike (user 1 liked comment 1 already)
        val likes = row(rv, theirs).findViewById<TextView>(R.id.item_comment_like).text.toString().toInt()
        // User 1 already likes this comment, so the first tap unlikes and the second likes again:
        // with 5 likes the label goes to 4 with state 0, then back to 5 with state 1.
        for ((offset, liked) in listOf(-1 to 0, 0 to 1)) {
            row(rv, theirs).findViewById<View>(R.id.item_comment_like_icon).performClick()
            TestBackend.idleUntil { texts(rv, R.id.item_comment_like)[theirs] == "${likes + offset}" }
            assertEquals(liked, ConsultRoutes.thumbed(1, 1, 1))
        }

        // Deleting removes the row and also leaves no record with this content in ConsultRoutes.
        row(rv, mine).findViewById<View>(R.id.item_comment_delete).performClick()
        a.awaitComment("好文章", false)
        assertEquals(0, ConsultRoutes.comments.count { it.content == "好文章" })
    }

    /**
     * Returns only after the reply list has an adapter, so callers can read rows at once.
     */
    private fun thread(type: String, commentId: Int, id: Int): CommentDetailActivity {
        CommentDetailActivity.startCommentDetailActivity(host, type, commentId, id)
        return started(host, CommentDetailActivity::class.java).also { TestBackend.idleUntil { it.recyclerView_comment_detail.adapter != null } }
    }

    private fun CommentDetailActivity.send(text: String) {
        et_comment_detail.setText(text)
        // Sends through the keyboard's send action instead of a button, then waits until the text
        // is a row in the reply list.
        et_comment_detail.onEditorAction(EditorInfo.IME_ACTION_SEND)
        TestBackend.idleUntil { text in texts(recyclerView_comment_detail, R.id.item_comment_detail_content) }
    }

    @Test
    fun replyThreadsOfArticleAndPostComments() {
        ConsultDetailActivity.startConsultDetailActivity(host, 1, "")
        val a = started(host, ConsultDetailActivity::class.java)
        a.awaitComment("去年走过一次，风景太美了！")
        val rv = a.recyclerview_consult_detail_comment
        // Tapping the reply counter of the seeded comment opens its thread, started from a, not
        // from host.
        row(rv, texts(rv, R.id.item_comment_content).indexOf("去年走过一次，风景太美了！")).findViewById<View>(R.id.item_comment_scan_reply).performClick()
        val t = started(a, CommentDetailActivity::class.java)
        TestBackend.idleUntil { t.recyclerView_comment_detail.adapter != null }
        assertEquals("风一样的骑手", t.comment_detail_name.text.toString())
        val replies = t.recyclerView_comment_detail
        // The row at index 1 is a reply to another reply, so it carries the "回复…:" prefix naming
        // whom it answers.
        assertEquals("回复老司机阿强:", texts(replies, R.id.item_father_name)[1])
        t.send("到时候一起走")
        // No row was tapped first, so the new reply points at the thread's top comment (pid 1).
        assertEquals(1, ConsultRoutes.comments.last().pid)

        // a reply to one reply of a post's comment
        val p = thread("dynamic", 6, 1)
        assertEquals("车真漂亮！", p.comment_detail_content.text.toString())
        // Tapping the first reply makes the next send answer it, so the new record's pid is that
        // reply's id, which is 7 here.
        row(p.recyclerView_comment_detail, 0).performClick()
        p.send("什么型号？")
        assertEquals("回复骑士小明:", texts(p.recyclerView_comment_detail, R.id.item_father_name).last())
        assertEquals("dynamic" to 7, ConsultRoutes.comments.last().let { it.source to it.pid })
    }
}
