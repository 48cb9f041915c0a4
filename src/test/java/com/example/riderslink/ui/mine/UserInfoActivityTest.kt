/*
 * Checks UserInfoActivity for three viewers: a logged-in user looking at user 2, the same user on
 * their own profile, and a logged-out visitor on user 3. Each test opens the screen with a user_id
 * extra, waits for the stub server's answer to fill the list, and compares rows with the data held
 * in CommunityRoutes and ConsultRoutes. Follow and unfollow are checked through the marks
 * ConsultRoutes counts, and sharing through the share panel. The own-profile tabs are checked
 * through which adapter the list switches to.
 */
package com.example.riderslink.ui.mine

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.riderslink.R
import com.example.riderslink.TestBackend
import com.example.riderslink.adapter.DynamicAdapter
import com.example.riderslink.adapter.HeadlineAdapter
import com.example.riderslink.stubserver.CommunityRoutes
import com.example.riderslink.stubserver.ConsultRoutes
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Job 2: another user's profile (their posts, follow, share) and one's own (collections, drafts link). */
@RunWith(RobolectricTestRunner::class)
class UserInfoActivityTest {
    /**
     * Opens the profile of userId, passed as the user_id extra.
     */
    private fun open(userId: Int) = Robolectric.buildActivity(UserInfoActivity::class.java, Intent().putExtra("user_id", userId)).setup().get()
    /**
     * Text of view id in every laid-out row of rv, taken through MineTestData.rows.
     */
    private fun titles(rv: RecyclerView, id: Int) = MineTestData.rows(rv).map { it.findViewById<TextView>(id).text.toString() }

    @Test
    fun anotherUsersPostsFollowAndShare() {
        val uid = MineTestData.login().user_id
        val a = open(2)
        val name = a.findViewById<TextView>(R.id.user_info_name)
        val rv = a.findViewById<RecyclerView>(R.id.recyclerview_user_info)
        // The name and the posts arrive asynchronously, so the test waits for both before reading
        // either.
        TestBackend.idleUntil { name.text == "风一样的骑手" && rv.adapter is DynamicAdapter }
        // Only user 2's published posts are listed, since drafts with is_draft 1 are filtered out;
        // both sides are sorted so row order does not matter.
        assertEquals(CommunityRoutes.posts.filter { it.user_id == 2 && it.is_draft == 0 }.map { it.title }.sorted(),
            titles(rv, R.id.item_dynamic_content).sorted())
        // On someone else's profile the edit and drafts actions are hidden and follow is shown.
        assertEquals(listOf(View.GONE, View.GONE, View.VISIBLE), listOf(R.id.tv_user_info_edit, R.id.toolbar_user_info_save, R.id.tv_user_info_follow)
            .map { a.findViewById<View>(it).visibility })
        // Fans are ConsultRoutes.collectCount(3, 2); likes are the sum of thumbCount(3, id) over
        // every post of user 2, drafts included.
        val fans = ConsultRoutes.collectCount(3, 2)
        assertEquals("粉丝·$fans 丨 获赞·${CommunityRoutes.posts.filter { it.user_id == 2 }.sumOf { ConsultRoutes.thumbCount(3, it.dynamic_id) }}",
            a.findViewById<TextView>(R.id.textView41).text.toString())

        val follow = a.findViewById<TextView>(R.id.tv_user_info_follow)
        assertEquals("关注", follow.text.toString())
        follow.performClick()
        TestBackend.idleUntil { follow.text == "已关注" }
        // After following, the viewer holds one mark and the fan count has risen by one.
        assertEquals(listOf(1, fans + 1), listOf(ConsultRoutes.collected(uid, 3, 2), ConsultRoutes.collectCount(3, 2)))
        follow.performClick()
        TestBackend.idleUntil { follow.text == "关注" }
        // Unfollowing removes the viewer's mark again.
        assertEquals(0, ConsultRoutes.collected(uid, 3, 2))

        a.findViewById<View>(R.id.toolbar_user_info_share).performClick()
        // The share tap opens a dialog whose recycler lists the share targets.
        val panel = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.share_recycler)
        MineTestData.rows(panel)[2].performClick()   // QQ好友
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun ownCollectionsAndDrafts() {
        val uid = MineTestData.login().user_id
        // Seeds two marks for the logged-in user before the screen loads; the collections tab
        // below must list a single headline.
        ConsultRoutes.collects += ConsultRoutes.Mark(uid, 1, 3)
        ConsultRoutes.collects += ConsultRoutes.Mark(uid, 4, 5)
        val a = open(uid)
        val rv = a.findViewById<RecyclerView>(R.id.recyclerview_user_info)
        // Waits for the list and for the latest dialog to close, so the tab taps below are not
        // answered by the first load.
        TestBackend.idleUntil { rv.adapter != null && !ShadowDialog.getLatestDialog().isShowing }
        // On one's own profile the follow button is hidden.
        assertEquals(View.GONE, a.findViewById<View>(R.id.tv_user_info_follow).visibility)

        a.findViewById<View>(R.id.rb_user_info_colletion).performClick()
        // The collections tab swaps the list to a HeadlineAdapter.
        TestBackend.idleUntil { rv.adapter is HeadlineAdapter }
        assertEquals(listOf("夏季骑行头盔怎么选"), titles(rv, R.id.item_headline_title))
        a.findViewById<View>(R.id.rb_user_info_pos).performClick()
        // Back on the posts tab, the list returns to a DynamicAdapter with the user's own post.
        TestBackend.idleUntil { rv.adapter is DynamicAdapter }
        assertEquals(listOf("第一次跑长途的心得"), titles(rv, R.id.item_dynamic_content))

        a.findViewById<View>(R.id.toolbar_user_info_save).performClick()
        // On one's own profile the toolbar save action opens the draft list.
        assertEquals(DraftListActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }

    @Test
    fun loggedOutAnotherProfileOffersNoEditing() {
        // Only the server is started; no one is logged in.
        TestBackend.start()
        val a = open(3)
        val rv = a.findViewById<RecyclerView>(R.id.recyclerview_user_info)
        TestBackend.idleUntil { rv.adapter is DynamicAdapter }
        // Logged out, every published post of user 3 is still listed.
        assertEquals(CommunityRoutes.posts.count { it.user_id == 3 && it.is_draft == 0 }, rv.adapter!!.itemCount)
        // Editing, drafts and the collections tab are all hidden, while follow stays visible.
        assertEquals(listOf(View.GONE, View.GONE, View.GONE, View.VISIBLE), listOf(R.id.tv_user_info_edit, R.id.toolbar_user_info_save,
            R.id.rb_user_info_colletion, R.id.tv_user_info_follow).map { a.findViewById<View>(it).visibility })
    }
}
