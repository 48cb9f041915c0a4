/*
 * Runs the drafts screen against the test backend, from listing through continuing one draft to
 * deleting them all. The test adds two drafts for a user just logged in, builds DraftListActivity
 * and waits until the list gets a DraftAdapter. It then checks the titles, the time label and
 * whether each row's image is shown. Tapping a row must start DynamicAddActivity carrying that
 * draft. Manage mode, select all and two dialog confirmations must then leave an EmptyAdapter, no
 * posts of that user and the toolbar label back at 管理.
 */
package com.example.riderslink.ui.mine

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.riderslink.R
import com.example.riderslink.TestBackend
import com.example.riderslink.reuseRow
import com.example.riderslink.adapter.DraftAdapter
import com.example.riderslink.adapter.EmptyAdapter
import com.example.riderslink.bean.DraftBean
import com.example.riderslink.stubserver.CommunityRoutes
import com.example.riderslink.stubserver.StubServer
import com.example.riderslink.ui.community.DynamicAddActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.LocalDateTime

/** Job 6: the drafts listed, one continued in the post editor, all deleted in manage mode. */
@RunWith(RobolectricTestRunner::class)
class DraftListActivityTest {
    /**
     * The new id is one above the largest dynamic_id in CommunityRoutes.posts, and the post is
     * appended to that list, so repeated calls never collide: with a largest id of 41, the two
     * calls get 42 and 43. The list must not be empty, since maxOf throws on an empty collection.
     */
    private fun draft(uid: Int, title: String, images: List<String>) = CommunityRoutes.Post(CommunityRoutes.posts.maxOf { it.dynamic_id } + 1,
        uid, 0, title, "正文", images, 0, 1, 0, LocalDateTime.now(), LocalDateTime.now(), 0).also { CommunityRoutes.posts += it }

    @Test
    fun listContinueAndDelete() {
        // A fresh user means only the two drafts made below belong to uid, which is what the final
        // emptiness check relies on.
        val uid = MineTestData.login().user_id
        val plain = draft(uid, "没有图的草稿", emptyList())
        val pictured = draft(uid, "有图的草稿", listOf(StubServer.img("draft")))
        val a = Robolectric.buildActivity(DraftListActivity::class.java).setup().get()
        val rv = a.findViewById<RecyclerView>(R.id.recyclerView_public)
        // The adapter only becomes a DraftAdapter once the drafts answer arrives, so waiting on
        // the type waits for the data.
        TestBackend.idleUntil { rv.adapter is DraftAdapter }
        var rows = MineTestData.rows(rv)
        // Compared as sets because this check does not fix which draft comes first.
        assertEquals(setOf("没有图的草稿", "有图的草稿"), rows.map { it.findViewById<TextView>(R.id.item_draft_title).text.toString() }.toSet())
        // Both drafts were stamped with LocalDateTime.now(), so whichever row is first must read
        // as just edited.
        assertEquals("最后编辑 · 刚刚", rows[0].findViewById<TextView>(R.id.item_draft_time).text.toString())
        // The draft without images hides the image and the one with a picture shows it, so both
        // states must appear in the set.
        assertEquals(setOf(View.GONE, View.VISIBLE), rows.map { it.findViewById<View>(R.id.item_draft_image).visibility }.toSet())
        val titles = (rv.adapter as DraftAdapter).list.map { it.title }
        // Runs reuseRow from the plain draft's index to the pictured draft's and expects the image
        // visible, so a row that had hidden the image must show it again for a pictured draft.
        rv.reuseRow(titles.indexOf(plain.title), titles.indexOf(pictured.title)) { assertEquals(View.VISIBLE, it.findViewById<View>(R.id.item_draft_image).visibility) }

        rows[0].performClick()
        val edit = shadowOf(a).nextStartedActivity
        assertEquals(DynamicAddActivity::class.java.name, edit.component!!.className)
        // The editor is opened in draft mode, type 1, with the tapped draft passed as a serialized
        // DraftBean under "result".
        assertEquals(1, edit.getIntExtra("type", 0))
        assertEquals((rv.adapter as DraftAdapter).list[0].dynamic_id, (edit.getSerializableExtra("result") as DraftBean).dynamic_id)

        val manage = a.findViewById<TextView>(R.id.toolbar_right)
        manage.performClick()
        assertEquals(listOf("取消", View.VISIBLE), listOf(manage.text.toString(), a.findViewById<View>(R.id.draft_list_cl).visibility))
        // Rows are laid out again because the check boxes only appear after manage mode rebinds
        // them.
        rows = MineTestData.rows(rv)
        assertEquals(View.VISIBLE, rows[0].findViewById<View>(R.id.item_draft_check).visibility)
        a.findViewById<View>(R.id.draft_list_all).performClick()
        assertEquals("全部取消", a.findViewById<TextView>(R.id.draft_list_all).text.toString())
        a.findViewById<View>(R.id.draft_list_delete).performClick()
        ShadowDialog.getLatestDialog().also { assertEquals("是否删除草稿?", it.findViewById<TextView>(R.id.dialog_title).text.toString()) }
            .findViewById<View>(R.id.btn2).performClick()
        // The confirm dialog is replaced by a result dialog once the delete request answers, so
        // the wait watches the latest dialog's title.
        TestBackend.idleUntil { ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.dialog_title).text == "已删除草稿" }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn2).performClick()
        // Pressing the result dialog reloads the list; with no drafts left, the list swaps to
        // EmptyAdapter.
        TestBackend.idleUntil { rv.adapter is EmptyAdapter }
        assertEquals(emptyList<Int>(), CommunityRoutes.posts.filter { it.user_id == uid }.map { it.dynamic_id })
        assertEquals("管理", manage.text.toString())
    }
}
