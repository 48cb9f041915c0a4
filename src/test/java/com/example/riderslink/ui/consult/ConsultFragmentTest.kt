/*
 * Robolectric tests that add ConsultFragment to a bare host activity with TestBackend running. One
 * test checks that, after the view is rebuilt by detach and attach, the pager's tab titles still
 * equal ConsultRoutes.categories, each listed once. The other removes the fragment before its two
 * requests are answered, then lets the answers arrive and be handled on the main looper.
 */
package com.example.riderslink.ui.consult

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.example.riderslink.TestBackend
import com.example.riderslink.stubserver.ConsultRoutes
import com.example.riderslink.stubserver.StubServer
import kotlinx.android.synthetic.main.fragment_consult.view.*
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Jobs 1 and 2: the news home tab — its category tabs and the search box's hint. */
@RunWith(RobolectricTestRunner::class)
class ConsultFragmentTest {
    private val host by lazy { Robolectric.buildActivity(AppCompatActivity::class.java).setup().get() }

    @Before
    fun setUp() {
        TestBackend.start()
    }

    /**
     * commitNow adds the fragment at once, so its view exists when this returns.
     */
    private fun tab() = ConsultFragment.newInstance("", "").also {
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, it).commitNow()
    }

    @Test
    fun aRecreatedViewShowsEachCategoryOnce() {
        val f = tab()
        val names = ConsultRoutes.categories.map { it.name }
        // Returns null while the view or the pager adapter is missing, so the wait can tell "not
        // loaded" from "wrong titles".
        val titles = { f.view?.viewpager_consult?.adapter?.let { a -> (0 until a.count).map { a.getPageTitle(it) } } }
        TestBackend.idleUntil { titles() == names }
        host.supportFragmentManager.beginTransaction().detach(f).commitNow()
        // Attaching again rebuilds the view; the assertion then expects the same list, not the
        // categories doubled.
        host.supportFragmentManager.beginTransaction().attach(f).commitNow()
        TestBackend.idleUntil { titles() != null }
        assertEquals(names, titles())
    }

    @Test
    fun answersThatComeAfterTheTabIsLeftAreDropped() {
        // Only log lines written after this point are counted, so requests from earlier tests are
        // ignored.
        val from = StubServer.logLines.size
        val f = tab()
        host.supportFragmentManager.beginTransaction().remove(f).commitNow()
        // Waits until both requests, for categories and for the search hint, have reached the
        // server.
        TestBackend.idleUntil { StubServer.logLines.toTypedArray().drop(from).count { "GET article/category" in it || "GET search/key" in it } == 2 }
        // The pause gives the answers time to arrive, and idling the main looper then runs their
        // callbacks; the test passes if none of them throws.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
    }
}
