/*
 * Robolectric tests for reading an article in ConsultDetailActivity as user 1. They cover the
 * title and source, the related list, toggling like and collect, the source statement popup, and
 * the share panel with copy link. Another test shows that share actions before the article arrives
 * do nothing. A third checks that tapping an ImageAdapter image opens ShowImageActivity on that
 * image. Each test checks the views and, where a request is sent, the state recorded in
 * ConsultRoutes.
 */
package com.example.riderslink.ui.consult

import android.content.ClipboardManager
import android.content.Context
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.example.riderslink.R
import com.example.riderslink.TestBackend
import com.example.riderslink.adapter.ImageAdapter
import com.example.riderslink.base.Constant
import com.example.riderslink.stubserver.ConsultRoutes
import com.example.riderslink.ui.consult.ConsultTesting.login
import com.example.riderslink.ui.consult.ConsultTesting.started
import kotlinx.android.synthetic.main.activity_consult_detail.*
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

/** Job 2: reading an article — like, collect, the source note, sharing; images full screen. */
@RunWith(RobolectricTestRunner::class)
class ConsultDetailActivityTest {
    private val host by lazy { Robolectric.buildActivity(AppCompatActivity::class.java).setup().get() }

    @Before
    fun setUp() {
        TestBackend.start()
        login(1)
    }

    /**
     * Waits for the related-articles adapter, which is taken here as the sign that the article has
     * loaded.
     */
    private fun open(id: Int): ConsultDetailActivity {
        ConsultDetailActivity.startConsultDetailActivity(host, id, "")
        return started(host, ConsultDetailActivity::class.java).also { a ->
            TestBackend.idleUntil { a.recyclerview_consult_detail_article.adapter != null }
        }
    }

    @Test
    fun readLikeCollectAndShareAnArticle() {
        val a = open(2)
        assertEquals("摩托车保养指南：机油多久换一次", a.consult_detail_title.text.toString())
        assertEquals("来源：用车课堂", a.source.text.toString())
        val related = a.recyclerview_consult_detail_article.adapter!!
        // The related list holds 10 articles of the same category, and the article being read is
        // never among them.
        assertEquals(10, related.itemCount)   // a page of its category, without itself
        assertTrue((0 until 10).none { (ConsultTesting.row(a.recyclerview_consult_detail_article, it).findViewById<TextView>(R.id.item_headline_title)).text == a.consult_detail_title.text })
        // The starting count comes from ConsultRoutes, so the expected labels are likes + 1 and
        // then likes again.
        val likes = ConsultRoutes.thumbCount(2, 2)
        assertEquals("$likes", a.consult_detail_like_tv.text.toString())

        // The icon and the count text both toggle the like: the first tap adds it and the second
        // removes it.
        a.comment_like.performClick()
        TestBackend.idleUntil { a.consult_detail_like_tv.text.toString() == "${likes + 1}" }
        assertEquals(1, ConsultRoutes.thumbed(1, 2, 2))
        a.consult_detail_like_tv.performClick()
        TestBackend.idleUntil { a.consult_detail_like_tv.text.toString() == "$likes" }
        assertEquals(0, ConsultRoutes.thumbed(1, 2, 2))

        a.comment_collect.performClick()
        TestBackend.idleUntil { ConsultRoutes.collected(1, 1, 2) == 1 }
        // Waits for the server record first, then for the icon to be reloaded from icon_star_on;
        // createdFromResId reports the resource the drawable came from.
        TestBackend.idleUntil { shadowOf(a.comment_collect.drawable).createdFromResId == R.drawable.icon_star_on }
        a.comment_collect.performClick()
        TestBackend.idleUntil { ConsultRoutes.collected(1, 1, 2) == 0 }

        a.consult_detail_statement.performClick()
        // The statement appears as a popup window, not a dialog, so it is found through the
        // application's latest popup.
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        assertTrue(popup.isShowing && (popup.contentView as TextView).text.startsWith("声明"))
        popup.dismiss()

        a.comment_share.performClick()
        val panel = ShadowDialog.getLatestDialog()
        // Takes the first six children of the dialog's root layout, in layout order, as the share
        // rows.
        val rows = (0 until 6).map { (panel.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as android.view.ViewGroup).getChildAt(it) as TextView }
        assertEquals(listOf("微信", "微信朋友圈", "QQ", "短信", "复制链接", "举报"), rows.map { it.text.toString() })
        // Row 4 is copy link: it puts Constant.SHARE_URL on the clipboard and shows a toast.
        rows[4].performClick()
        val clip = (a.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals(Constant.SHARE_URL, clip.getItemAt(0).text.toString())
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())

        a.consult_detail_circle_wechat.performClick()
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun sharingBeforeTheArticleHasComeDoesNothing() {
        ConsultDetailActivity.startConsultDetailActivity(host, 2, "")
        // Only create() runs and nothing waits on TestBackend, so the article's answer has not
        // been handled when the buttons are tapped.
        val a = Robolectric.buildActivity(ConsultDetailActivity::class.java, shadowOf(host).nextStartedActivity).create().get()
        for (v in listOf(a.comment_share, a.consult_detail_wechat, a.consult_detail_circle_wechat)) v.performClick()
        // Only the loading dialog may be showing: no share panel and no toast.
        assertEquals(listOf(a.loadingDialog), ShadowDialog.getShownDialogs())
        assertEquals(null, ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun imagesOfAPostOpenFullScreen() {
        // Each URL is built from the address TestBackend.start() returns, giving three image URLs.
        val urls = arrayListOf("a", "b", "c").mapTo(ArrayList()) { "${TestBackend.start()}/img/$it.png" }
        val rv = RecyclerView(host).apply { layoutManager = GridLayoutManager(host, 3); adapter = ImageAdapter(host, urls) }
        host.setContentView(rv)
        // Tapping position 1 of the three-column grid should open the viewer on that image.
        ConsultTesting.row(rv, 1).performClick()
        val viewer = started(host, ShowImageActivity::class.java)
        val pager = viewer.findViewById<ViewPager>(R.id.showBigViewPager)
        assertEquals(3, pager.adapter!!.count)
        assertEquals(1, pager.currentItem)
        // The pager has no children until it is measured and laid out; tapping the first page
        // should finish the viewer.
        pager.measure(0, 0); pager.layout(0, 0, 720, 1280)
        (0 until pager.childCount).map { pager.getChildAt(it) }.first().performClick()
        assertTrue(viewer.isFinishing)
    }
}
