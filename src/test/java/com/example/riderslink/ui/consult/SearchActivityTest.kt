/*
 * Tests the article search screen: one start from the home search box, searching by typed text and
 * by hot key, and the keyword history kept in SharedPreferences across visits. The history panel
 * is a list of two groups, history at row 0 and hot keys at row 1, each holding its own nested
 * keyword list; keywords reads one group and results reads the headline titles. Layout goes
 * through ConsultTesting.row, so rows exist before they are read.
 */
package com.example.riderslink.ui.consult

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.example.riderslink.R
import com.example.riderslink.TestBackend
import com.example.riderslink.adapter.HeadlineAdapter
import com.example.riderslink.ui.MainActivity
import com.example.riderslink.ui.consult.ConsultTesting.row
import com.example.riderslink.ui.consult.ConsultTesting.started
import com.example.zhuanlinghuaremake.util.SharedPreferencesUtil
import kotlinx.android.synthetic.main.activity_search.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 4: search articles; the history the screen keeps, and clearing it. */
@RunWith(RobolectricTestRunner::class)
class SearchActivityTest {
    /**
     * Lazy host activity, built only when a test opens the search screen from it.
     */
    private val host by lazy { Robolectric.buildActivity(AppCompatActivity::class.java).setup().get() }

    @Before
    fun setUp() {
        TestBackend.start()
    }

    /** The keywords of group [group] (0 history, 1 hot keys) of the history panel. */
    private fun SearchActivity.keywords(group: Int): List<String> {
        // Row [group] of the panel holds a nested RecyclerView; each of its rows shows one
        // keyword.
        val rv = row(search_recycleview_history, group).findViewById<RecyclerView>(R.id.item_search_recycleview)
        return (0 until rv.adapter!!.itemCount).map { row(rv, it).findViewById<TextView>(R.id.item_search_result_tv).text.toString() }
    }

    private fun open(): SearchActivity {
        SearchActivity.startSearchActivity(host)
        // The panel's adapter is set once history and hot keys are loaded, so reading earlier
        // would find no rows.
        return started(host, SearchActivity::class.java).also { TestBackend.idleUntil { it.search_recycleview_history.adapter != null } }
    }

    /**
     * Titles of every result row, each laid out first through row.
     */
    private fun SearchActivity.results(): List<String> {
        val rv = recyclerView_public
        return (0 until rv.adapter!!.itemCount).map { row(rv, it).findViewById<TextView>(R.id.item_headline_title).text.toString() }
    }

    @Test
    fun aTapOnTheHomeSearchBoxOpensOneSearch() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val box = main.findViewById<View>(R.id.search_et)
        val t = SystemClock.uptimeMillis()
        // A down then an up event, as a real tap delivers, dispatched to the home screen's search
        // box.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) box.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10f, 10f, 0))
        started(main, SearchActivity::class.java)
        // A second start would still be queued here, so null proves the tap opened exactly one
        // search.
        assertNull(shadowOf(main).nextStartedActivity)
    }

    @Test
    fun searchKeepHistoryAndClearIt() {
        // Clears the stored history so the first visit starts with an empty group 0.
        SharedPreferencesUtil.setKeyWord(ApplicationProvider.getApplicationContext(), "")
        val s = open()
        assertEquals(emptyList<String>(), s.keywords(0))
        assertEquals("摩托车保养", s.keywords(1)[0])

        s.search_activity_et.setText("链")
        s.search_activity_et.append("条")   // typed a letter at a time: the history keeps the word
        // Results replace the panel's adapter with a HeadlineAdapter once the backend answers.
        TestBackend.idleUntil { s.recyclerView_public.adapter is HeadlineAdapter }
        assertEquals(listOf("链条清洁与润滑步骤"), s.results())
        // While results are shown the history panel is hidden.
        assertEquals(View.GONE, s.search_recycleview_history.visibility)

        // a hot key searches at a tap
        s.search_activity_iv.performClick()
        // Waits until the panel is back and holds the word searched before, stored whole and not
        // the single first character.
        TestBackend.idleUntil { s.search_recycleview_history.visibility == View.VISIBLE && "链条" in s.keywords(0) }
        // Row 0 of the hot-key group, the first hot keyword.
        row(row(s.search_recycleview_history, 1).findViewById(R.id.item_search_recycleview), 0).performClick()
        assertEquals("摩托车保养", s.search_activity_et.text.toString())
        TestBackend.idleUntil { s.results().firstOrNull() == "摩托车保养指南：机油多久换一次" }
        s.finish()

        // the history is there on the next visit; 清空 clears it
        val again = open()
        // The set ignores the order the two words are kept in.
        assertEquals(setOf("链条", "摩托车保养"), again.keywords(0).toSet())
        // The clear control sits in the history group's row.
        row(again.search_recycleview_history, 0).findViewById<View>(R.id.item_search_use).performClick()
        TestBackend.idleUntil { again.keywords(0).isEmpty() }
        // Clearing also empties the stored keyword string, not just the list on screen.
        assertEquals("", SharedPreferencesUtil.getKeyWord(again))
    }
}
