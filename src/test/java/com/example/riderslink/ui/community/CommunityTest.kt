/*
 * Drives the community screens against the in-process backend. It covers the community tab's feed
 * and followed channels, paging by pulling up, the channel list, and a channel's detail with
 * follow and unfollow. It also covers writing a post with pictures and a picked channel, a post's
 * detail with likes, collects, comments, images, share and report, a draft continued and
 * published, and the logged-out tab. Most tests log in a fresh user by storing an issued token as
 * the login info, then build activities or fragments. They wait with TestBackend.idleUntil for the
 * network answers, and check both the views and the records the server keeps in CommunityRoutes
 * and ConsultRoutes.
 */
package com.example.riderslink.ui.community

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.example.riderslink.R
import com.example.riderslink.TestBackend
import com.example.riderslink.pull
import com.example.riderslink.reuseRow
import com.example.riderslink.adapter.ChannelChildAdapter
import com.example.riderslink.adapter.ChannelFocusAdapter
import com.example.riderslink.adapter.CommentDynamicAdapter
import com.example.riderslink.adapter.DynamicAdapter
import com.example.riderslink.adapter.EmptyAdapter
import com.example.riderslink.bean.DraftBean
import com.example.riderslink.dialog.PromptDialog
import com.example.riderslink.stubserver.AccountRoutes
import com.example.riderslink.stubserver.CommunityRoutes
import com.example.riderslink.stubserver.ConsultRoutes
import com.example.riderslink.stubserver.StubServer
import com.example.riderslink.stubserver.Tokens
import com.example.riderslink.ui.consult.CommentDetailActivity
import com.example.riderslink.ui.consult.ReportActivity
import com.example.riderslink.ui.consult.ShowImageActivity
import com.example.riderslink.ui.mine.UserInfoActivity
import com.example.zhuanlinghuaremake.util.SharedPreferencesUtil
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CommunityTest {
    /**
     * This is a getter, so each use fetches the application of the test that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Starting the backend also points Api.BASE_URL at it, so this must run before any screen
        // sends a request.
        TestBackend.start()
    }

    /** Logs a new user in; returns the user id. */
    private fun login(): Int {
        // A random eight-digit suffix after 137 gives an eleven-digit number, for example
        // 13712345678, so successive logins in one JVM almost surely use different numbers.
        val user = AccountRoutes.newUser("137" + (10000000..99999999).random(), "pw1234")
        // The token lives in the stored LoginBean JSON, so writing the issued token there logs the
        // user in without any login screen.
        SharedPreferencesUtil.setLoginInfo(app, Gson().toJson(Tokens.issue(user.user_id)))
        return user.user_id
    }

    private fun RecyclerView.row(i: Int): View {
        // measure(0, 0) measures with an UNSPECIFIED spec, and the 1080x4000 layout lays out
        // enough rows for position i to have a holder. findViewHolderForAdapterPosition returns
        // null for a row that is not laid out, and the !! then throws.
        measure(0, 0); layout(0, 0, 1080, 4000)
        return findViewHolderForAdapterPosition(i)!!.itemView
    }

    private fun RecyclerView.text(i: Int, id: Int) = row(i).findViewById<TextView>(id).text.toString()
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun <T : View> Activity.click(id: Int) = findViewById<T>(id).performClick()

    /**
     * Robolectric queues started intents. Each call takes the next one and fails unless it targets
     * cls, so calls must follow the order in which the screens were started.
     */
    private fun <T : Activity> started(from: Activity, cls: Class<T>): Intent =
        shadowOf(from).nextStartedActivity.also { assertEquals(cls.name, it.component!!.className) }

    /** The channel list in pick mode: taps category [title] and its first channel; returns the result. */
    private fun pickChannel(intent: Intent, title: Int): Intent {
        // The list is built with the intent the editor sent for a result, so it runs in pick mode
        // and finishes with the choice instead of opening a channel.
        val list = Robolectric.buildActivity(ChannelListActivity::class.java, intent).setup().get()
        val titles = list.findViewById<RecyclerView>(R.id.recyclerView_channel_list_title)
        val children = list.findViewById<RecyclerView>(R.id.recyclerView_channel_list_child)
        // Once the child list has a ChannelChildAdapter, the first channel answer has been bound.
        TestBackend.idleUntil { children.adapter is ChannelChildAdapter }
        titles.row(title).performClick()
        // Calling row() again is only for its measure and layout pass: it lays out the title list
        // once more after the tap.
        titles.row(title)
        TestBackend.idleUntil { children.adapter!!.itemCount > 0 }
        children.row(0).performClick()
        // Picking a child must finish the list with RESULT_OK; the result intent is returned so
        // the caller can deliver it.
        assertTrue(list.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(list).resultCode)
        return shadowOf(list).resultIntent
    }

    @Test
    fun theTabShowsTheFeedAndMyChannelsAndLoadsMore() {
        // The follow mark (type 2, channel 14) is the same kind that tapping follow creates later,
        // for channel 12. It is what makes the channel strip show exactly one followed channel.
        val uid = login()
        ConsultRoutes.collects += ConsultRoutes.Mark(uid, 2, 14)
        val a = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // commitNow attaches the fragment synchronously, so its views exist when they are looked
        // up on the next lines.
        a.supportFragmentManager.beginTransaction().add(android.R.id.content, CommunityFragment.newInstance("", "")).commitNow()
        val feed = a.findViewById<RecyclerView>(R.id.recyclerview_community_recommend_hot)
        val channels = a.findViewById<RecyclerView>(R.id.recyclerview_community_recommend_channel)
        // The feed and the channel strip are filled from different answers, so the test waits
        // until each has its real adapter type.
        TestBackend.idleUntil { feed.adapter is DynamicAdapter && channels.adapter is ChannelFocusAdapter }
        assertEquals(10, feed.adapter!!.itemCount)
        assertEquals(1, channels.adapter!!.itemCount)
        assertEquals("#自驾游", channels.text(0, R.id.item_channelfocus_title))
        // The first row must be the newest published post: drafts (is_draft != 0) are left out and
        // the largest create_time wins.
        val newest = CommunityRoutes.posts.filter { it.is_draft == 0 }.maxByOrNull { it.create_time }!!
        assertEquals(newest.title, feed.text(0, R.id.item_dynamic_content))

        // the end of the list pulled up: the next page is appended
        (feed.parent.parent as NestedScrollView).let { it.measure(0, 0); it.scrollTo(0, 100000) }
        // The scroll view was measured and scrolled far past its end, so this 800 px upward pull
        // happens at the bottom and asks for the next page.
        pull(a.findViewById(R.id.pullToRefreshLayout_community_recommend), -800f)
        TestBackend.idleUntil { feed.adapter!!.itemCount > 10 }
        // Two pages hold at most 20 rows. With fewer published posts the count is their number,
        // for example 14 posts give 14.
        assertEquals(minOf(20, CommunityRoutes.posts.count { it.is_draft == 0 }), feed.adapter!!.itemCount)

        // a row opens the post, its avatar the author's profile
        feed.row(0).performClick()
        // started() consumes intents in order, so the row's intent must be read before the
        // avatar's.
        assertEquals(newest.dynamic_id, started(a, DynamicDetailActivity::class.java).getIntExtra("dynamic_id", 0))
        feed.row(0).findViewById<View>(R.id.item_dynamic_avatar).performClick()
        assertEquals(newest.user_id, started(a, UserInfoActivity::class.java).getIntExtra("user_id", 0))
        // The "more" link must open the channel list.
        a.findViewById<View>(R.id.tv_community_recommend_more).performClick()
        started(a, ChannelListActivity::class.java)
    }

    @Test
    fun aFeedRowShowsFiveOfItsOwnImagesAndOpensThemFullScreen() {
        val uid = login()
        // Six distinct image URLs served by the backend.
        val six = (1..6).map { StubServer.img("six$it") }
        for ((title, images) in listOf("六张图" to six, "没有图" to emptyList())) {
            // The six-picture post is dated 6/6 + 1 = 2 minutes ago and the picture-less one 0/6 +
            // 1 = 1 minute ago. So both are recent and have different times.
            val t = java.time.LocalDateTime.now().minusMinutes(images.size / 6 + 1L)
            CommunityRoutes.posts += CommunityRoutes.Post(CommunityRoutes.posts.maxOf { it.dynamic_id } + 1, uid, 3, title, "", images, 0, 0, 0, t, t, 0)
        }
        val a = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        a.supportFragmentManager.beginTransaction().add(android.R.id.content, CommunityFragment.newInstance("", "")).commitNow()
        val feed = a.findViewById<RecyclerView>(R.id.recyclerview_community_recommend_hot)
        TestBackend.idleUntil { feed.adapter is DynamicAdapter }
        // Positions are looked up by title in the adapter's list, because where a post lands
        // depends on every post on the server.
        val (withSix, withNone) = listOf("六张图", "没有图").map { t -> (feed.adapter as DynamicAdapter).list.indexOfFirst { it.title == t } }
        val grid = feed.row(withSix).findViewById<RecyclerView>(R.id.recyclerView_item_dynamic)
        // The post has six pictures, but its grid must hold only five.
        assertEquals(5, grid.adapter!!.itemCount)
        grid.row(4).performClick()
        // The fifth tile opens the viewer with exactly the five URLs that are shown, not the
        // sixth.
        assertEquals(six.take(5), started(a, ShowImageActivity::class.java).getStringArrayListExtra("imageList"))
        // Binding the six-picture row's holder to the picture-less post must leave its grid empty,
        // so a reused row keeps none of the old pictures.
        feed.reuseRow(withSix, withNone) { assertEquals(0, it.findViewById<RecyclerView>(R.id.recyclerView_item_dynamic).adapter!!.itemCount) }
    }

    @Test
    fun channelsAreBrowsedOpenedAndFollowed() {
        val uid = login()
        val list = Robolectric.buildActivity(ChannelListActivity::class.java).setup().get()
        val titles = list.findViewById<RecyclerView>(R.id.recyclerView_channel_list_title)
        val children = list.findViewById<RecyclerView>(R.id.recyclerView_channel_list_child)
        TestBackend.idleUntil { children.adapter is ChannelChildAdapter }
        // Title row 0 holds the followed channels. A fresh user follows none, so the child list
        // starts empty.
        assertEquals("我的关注", titles.text(0, R.id.item_channeltitle_name))
        assertEquals(0, children.adapter!!.itemCount)
        titles.row(2).performClick() // 摩托车
        titles.row(2)
        // Category 2 has two channels; its first is 机车改装, whose id 12 is checked below.
        TestBackend.idleUntil { children.adapter!!.itemCount == 2 }
        assertEquals("机车改装", children.text(0, R.id.item_channelchild_title))
        children.row(0).performClick()
        val intent = started(list, ChannelDetailActivity::class.java)
        assertEquals(12, intent.getIntExtra("channel_id", 0))

        val d = Robolectric.buildActivity(ChannelDetailActivity::class.java, intent).setup().get()
        // The expected follow count is 86 plus the server's follow records for channel 12, for
        // example 3 records give "关注·89".
        val popularity = 86 + ConsultRoutes.collectCount(2, 12)
        val posts = CommunityRoutes.posts.filter { it.channel_id == 12 && it.is_draft == 0 }
        TestBackend.idleUntil { d.text(R.id.channel_detail_title) == "机车改装" }
        assertEquals("关注·$popularity   帖子·${posts.size}", d.text(R.id.channel_detail_focus))
        assertEquals("关注", d.text(R.id.channel_detail_focus_btn))
        // d.list holds the detail's page fragments in tab order (精选, then 帖子), and each has its
        // own recyclerView_public.
        val lists = d.list.map { (it as ChannelDetailFragment).requireView().findViewById<RecyclerView>(R.id.recyclerView_public) }
        TestBackend.idleUntil { lists.all { it.adapter is DynamicAdapter } }
        // The featured tab lists only is_hot posts; the posts tab lists every published post of
        // channel 12.
        assertEquals(posts.count { it.is_hot == 1 }, lists[0].adapter!!.itemCount) // 精选
        assertEquals(posts.size, lists[1].adapter!!.itemCount) // 帖子

        // Follow toggles both ways: the label changes and the server's record goes to 1, then back
        // to 0.
        d.click<View>(R.id.channel_detail_focus_btn)
        TestBackend.idleUntil { d.text(R.id.channel_detail_focus_btn) == "已关注" }
        assertEquals(1, ConsultRoutes.collected(uid, 2, 12))
        d.click<View>(R.id.channel_detail_focus_btn)
        TestBackend.idleUntil { d.text(R.id.channel_detail_focus_btn) == "关注" }
        assertEquals(0, ConsultRoutes.collected(uid, 2, 12))
    }

    @Test
    fun aPostIsWrittenWithAnImageInAPickedChannelAndPublished() {
        val uid = login()
        // type 0 opens the editor for a new post; type 1, below, continues a draft passed in
        // "result".
        val a = Robolectric.buildActivity(DynamicAddActivity::class.java, Intent().putExtra("type", 0)).setup().get()
        a.findViewById<EditText>(R.id.et_dynamic_add_title).setText("雨天骑行注意")
        a.findViewById<EditText>(R.id.et_dynamic_add_content).setText("路滑慢行")
        // The counter shows the content's length out of 80: "路滑慢行" is 4 characters, hence 4/80.
        assertEquals("4/80", a.text(R.id.tv_dynamic_add_content))
        a.click<View>(R.id.iv_dynamic_add_commit)
        // With no channel chosen, committing stops at this toast.
        assertEquals("请选择投放的频道", ShadowToast.getTextOfLatestToast())

        // two pictures picked, one removed
        val grid = a.findViewById<RecyclerView>(R.id.recyclerview_dynamic_add)
        // Two small temp files whose first byte differs (1 or 2), so their contents are not equal.
        val photos = (1..2).map { File.createTempFile("photo$it", ".png").apply { writeBytes(byteArrayOf(it.toByte(), 2, 3)) } }
        for (photo in photos) {
            // The last tile is always the add tile. Its click starts a GET_CONTENT request for a
            // result, which the test answers with the file's Uri as a picker would.
            grid.row(grid.adapter!!.itemCount - 1).findViewById<View>(R.id.item_image_upload_cl_add).performClick()
            val pick = shadowOf(a).nextStartedActivityForResult
            assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
            shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        }
        // The newest pick comes first, so row 1 is photos[0]. Deleting it leaves photos[1] and the
        // add tile, which is 2 rows, and the upload check below confirms photos[1] remains.
        grid.row(1).findViewById<View>(R.id.item_image_upload_del).performClick()
        assertEquals(2, grid.adapter!!.itemCount)
        // Lays the grid out again so holders exist for the rows left after the removal.
        grid.row(0)
        grid.reuseRow(1, 0) { row -> // the add tile's row reused for the picture shows the picture
            assertEquals(listOf(View.VISIBLE, View.GONE), listOf(R.id.item_image_upload_cl, R.id.item_image_upload_cl_add).map { row.findViewById<View>(it).visibility })
        }

        a.click<View>(R.id.tv_dynamic_add_channel)
        val chooser = shadowOf(a).nextStartedActivityForResult
        // The editor starts the channel chooser with request code 1.
        assertEquals(1, chooser.requestCode)
        val picked = pickChannel(chooser.intent, 1) // 推荐
        // The chooser's result is handed back to the editor, which must then show the picked
        // channel_name.
        shadowOf(a).receiveResult(chooser.intent, Activity.RESULT_OK, picked)
        assertEquals(picked.getStringExtra("channel_name"), a.text(R.id.tv_dynamic_add_channel))

        a.click<View>(R.id.iv_dynamic_add_commit)
        // The success PromptDialog appears only after the server has answered, so waiting for it
        // means the post is stored.
        TestBackend.idleUntil { ShadowDialog.getLatestDialog() is PromptDialog }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("帖子已成功发布", dialog.findViewById<TextView>(R.id.dialog_title).text.toString())
        // The new post is the last one in the server's list.
        val post = CommunityRoutes.posts.last()
        assertEquals(listOf(uid, picked.getIntExtra("channel_id", 0), 0), listOf(post.user_id, post.channel_id, post.is_draft))
        assertEquals("雨天骑行注意", post.title)
        assertEquals(1, post.images.size)
        // The stored image is a /files/ URL ending in the kept photo's file name, so the deleted
        // picture was not uploaded.
        assertTrue(post.images[0].contains("/files/") && post.images[0].endsWith(photos[1].name))
        // The success dialog's right button must close the editor.
        dialog.findViewById<View>(R.id.btn2).performClick()
        assertTrue(a.isFinishing)
    }

    @Test
    fun aPostDetailIsLikedCollectedCommentedSharedAndReported() {
        val uid = login()
        val post = CommunityRoutes.posts.first { it.dynamic_id == 2 }
        // The controller is kept so the remaining lifecycle steps can run later; at this point
        // only create() has run.
        val c = Robolectric.buildActivity(DynamicDetailActivity::class.java, Intent().putExtra("dynamic_id", 2)).create()
        c.get().click<View>(R.id.comment_share) // before the post has come: no panel
        assertEquals(null, ShadowDialog.getLatestDialog())
        // start, postCreate, resume and visible complete the steps that setup() would have run
        // after create().
        val a = c.start().postCreate(null).resume().visible().get()
        val comments = a.findViewById<RecyclerView>(R.id.recyclerView_dynamic_detail_comment)
        // Both the title and the comment list must be bound before the checks below.
        TestBackend.idleUntil { a.text(R.id.detail_dynamic_title) == post.title && comments.adapter != null }
        assertEquals("#川西骑行", a.text(R.id.detail_dynamic_label))
        // A post with no comments shows EmptyAdapter instead of a comment list.
        assertTrue(comments.adapter is EmptyAdapter)
        // Likes of this post are counted as type 3, the type the like below records for the user.
        val likes = ConsultRoutes.thumbCount(3, 2)
        assertEquals("$likes", a.text(R.id.detail_dynamic_like))

        a.click<View>(R.id.comment_like)
        // A like must raise the shown count by one.
        TestBackend.idleUntil { a.text(R.id.detail_dynamic_like) == "${likes + 1}" }
        a.click<View>(R.id.comment_collect)
        // A collect is recorded as type 4 for post 2.
        TestBackend.idleUntil { ConsultRoutes.collected(uid, 4, 2) == 1 }
        assertEquals(1, ConsultRoutes.thumbed(uid, 3, 2))

        // a comment, a reply to it, a like of it; then it is deleted
        a.findViewById<EditText>(R.id.et_comment).setText("出发前看天气")
        a.click<View>(R.id.sendBtn)
        // The first comment swaps EmptyAdapter for CommentDynamicAdapter, and the total must read
        // 1.
        TestBackend.idleUntil { comments.adapter is CommentDynamicAdapter }
        assertEquals("热评(1)", a.text(R.id.dynamic_detail_totalcomment))
        // Tapping the comment row makes the next send a reply to it. The wait then needs a single
        // top-level row whose comment_box is visible.
        comments.row(0).performClick()
        a.findViewById<EditText>(R.id.et_comment).setText("收到")
        a.click<View>(R.id.sendBtn)
        TestBackend.idleUntil { comments.adapter!!.itemCount == 1 && comments.row(0).findViewById<View>(R.id.comment_box).visibility == View.VISIBLE }
        // The reply is the last comment stored, and its pid must be the top comment's id.
        val comment = ConsultRoutes.comments.first { it.source == "dynamic" && it.source_id == 2 && it.pid == 0 }
        assertEquals(comment.comment_id, ConsultRoutes.comments.last().pid)
        comments.row(0).findViewById<View>(R.id.item_comment_like_icon).performClick()
        TestBackend.idleUntil { comments.text(0, R.id.item_comment_like) == "1" }
        comments.row(0).findViewById<View>(R.id.item_comment_scan_reply).performClick()
        assertEquals(comment.comment_id, started(a, CommentDetailActivity::class.java).getIntExtra("comment_id", 0))
        // Deleting the only comment must bring EmptyAdapter back and a total of 0.
        comments.row(0).findViewById<View>(R.id.item_comment_delete).performClick()
        TestBackend.idleUntil { comments.adapter is EmptyAdapter }
        assertEquals("热评(0)", a.text(R.id.dynamic_detail_totalcomment))

        // images full screen; share panel: report
        a.findViewById<RecyclerView>(R.id.recyclerView_detail_dynamic).row(1).performClick()
        // Image row 1 opens the viewer with every image of the post and position 1.
        val show = started(a, ShowImageActivity::class.java)
        assertEquals(post.images, show.getStringArrayListExtra("imageList"))
        assertEquals(1, show.getIntExtra("position", -1))
        a.click<View>(R.id.comment_share)
        // The share panel's rows are the children of the view holding android.R.id.text1. The row
        // reading 举报 must open ReportActivity with id 2 and type 4, the same type the collect used
        // for this post.
        val rows = ShadowDialog.getLatestDialog().findViewById<View>(android.R.id.text1).parent as android.view.ViewGroup
        (0 until rows.childCount).map { rows.getChildAt(it) as TextView }.first { it.text == "举报" }.performClick()
        val report = started(a, ReportActivity::class.java)
        assertEquals(listOf(2, 4), listOf(report.getIntExtra("id", 0), report.getIntExtra("type", 0)))
    }

    @Test
    fun aDraftKeepsItsChannelAndTopFlagWhenContinuedAndThenPublishes() {
        login()
        val a = Robolectric.buildActivity(DynamicAddActivity::class.java, Intent().putExtra("type", 0)).setup().get()
        a.findViewById<EditText>(R.id.et_dynamic_add_title).setText("草稿标题")
        a.findViewById<EditText>(R.id.et_dynamic_add_content).setText("草稿内容")
        a.click<View>(R.id.tv_dynamic_add_channel)
        // The channel request is answered directly with channel 16, without building the channel
        // list.
        shadowOf(a).receiveResult(shadowOf(a).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().putExtra("channel_id", 16).putExtra("channel_name", "骑行装备"))
        // This radio button sets the top flag, which the draft must keep as is_top 1.
        a.click<View>(R.id.rb_dynamic_add_on)
        // Saving stores a post with is_draft 1, so the last post must read channel 16, draft 1,
        // top 1.
        a.click<View>(R.id.iv_dynamic_add_save)
        TestBackend.idleUntil { ShadowDialog.getLatestDialog() is PromptDialog }
        assertEquals("已保存到草稿箱", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.dialog_title).text.toString())
        val draft = CommunityRoutes.posts.last()
        assertEquals(listOf(16, 1, 1), listOf(draft.channel_id, draft.is_draft, draft.is_top))

        // The bean carries only the draft's id and title. The editor must load the rest from the
        // server, since the channel name shown below is not in the bean.
        val bean = DraftBean(draft.dynamic_id, "", draft.title, "", 0)
        val e = Robolectric.buildActivity(DynamicAddActivity::class.java,
            Intent().putExtra("type", 1).putExtra("result", bean)).setup().get()
        TestBackend.idleUntil { e.text(R.id.et_dynamic_add_title) == "草稿标题" }
        assertEquals("骑行装备", e.text(R.id.tv_dynamic_add_channel))
        e.click<View>(R.id.iv_dynamic_add_commit)
        // draft is the server's own object, so the wait sees publishing flip its is_draft to 0;
        // the channel and the top flag must be unchanged.
        TestBackend.idleUntil { draft.is_draft == 0 }
        assertEquals(listOf(16, 1), listOf(draft.channel_id, draft.is_top))
    }

    @Test
    fun anEmptyNextPageAndARefreshKeepAChannelsPosts() {
        val a = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // A channel detail page for channel 14 alone, attached to a bare activity.
        val f = ChannelDetailFragment.newInstance("14", "0")
        a.supportFragmentManager.beginTransaction().add(android.R.id.content, f).commitNow()
        val list = f.requireView().findViewById<RecyclerView>(R.id.recyclerView_public)
        TestBackend.idleUntil { list.adapter is DynamicAdapter }
        val n = list.adapter!!.itemCount
        // Lays the list out so its rows exist before the pull.
        list.row(0)
        // An upward pull of 800 px on the fragment's root loads more, and the list moves up
        // (negative translationY) while the load runs.
        pull(f.requireView(), -800f)
        assertTrue(list.translationY < 0f)
        TestBackend.idleUntil { list.translationY == 0f } // the answer ends the load
        // The next page came back empty, so the adapter and the count n must both be unchanged.
        assertTrue(list.adapter is DynamicAdapter)
        assertEquals(n, list.adapter!!.itemCount)

        // pulled down, the list scrolls before page 1 comes again
        list.layout(0, 0, 1080, 100)
        // A downward pull on a list only 100 px tall starts a refresh, and the list is scrolled
        // while that refresh is still loading.
        pull(f.requireView(), 800f)
        list.scrollBy(0, 1000)
        TestBackend.idleUntil { list.translationY == 0f }
        // After the refresh the count is n again, so page 1 replaced the rows rather than being
        // added to them.
        assertEquals(n, list.adapter!!.itemCount)
    }

    @Test
    fun loggedOutTheTabShowsNoChannels() {
        // An empty login info means no user is logged in.
        SharedPreferencesUtil.setLoginInfo(app, "")
        val a = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        a.supportFragmentManager.beginTransaction().add(android.R.id.content, CommunityRecommendFragment.newInstance("", "")).commitNow()
        TestBackend.idleUntil { a.findViewById<RecyclerView>(R.id.recyclerview_community_recommend_hot).adapter is DynamicAdapter }
        // The feed still loads while logged out, but the channel strip must hold an EmptyAdapter.
        assertTrue(a.findViewById<RecyclerView>(R.id.recyclerview_community_recommend_channel).adapter is EmptyAdapter)
    }
}
