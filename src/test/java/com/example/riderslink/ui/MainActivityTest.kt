/*
 * Builds MainActivity under Robolectric against the test backend. It checks that the bottom
 * TabLayout and the ViewPager stay in step whether a tab is tapped or the pager is moved. It also
 * checks that the permission prompt shown at start either requests location or closes with no
 * request, and that Back must be pressed twice to finish. Each test builds its own activity, and
 * the prompt helper picks the newest PromptDialog among all the dialogs Robolectric has recorded.
 */
package com.example.riderslink.ui

import android.Manifest
import android.graphics.Color
import android.view.KeyEvent
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.example.riderslink.R
import com.example.riderslink.TestBackend
import com.example.riderslink.dialog.PromptDialog
import com.example.riderslink.util.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Before
    fun setUp() {
        TestBackend.start()
    }

    /**
     * The newest shown PromptDialog. After a second MainActivity is built, this returns that
     * activity's prompt rather than the first one.
     */
    private fun prompt() = ShadowDialog.getShownDialogs().last { it is PromptDialog }

    /**
     * Each tab child holds a TextView with id tab_title. Its current text colour tells the
     * selected tab (#FFF08519) from the others (#FF686868).
     */
    private fun TabLayout.title(i: Int) = getChildAt(i).findViewById<TextView>(R.id.tab_title)

    @Test
    fun fourTabsByTapAndBySwipe() {
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val tabs = a.findViewById<TabLayout>(R.id.navigation_main)
        val pager = a.findViewById<ViewPager>(R.id.viewPager_main)
        assertEquals(listOf("首页", "救援", "社区", "我的"), (0 until tabs.childCount).map { tabs.title(it).text.toString() })
        assertEquals(Color.parseColor("#FFF08519"), tabs.title(0).currentTextColor)

        // Tapping the third tab must move the pager to item 2 and move the highlight colour from
        // tab 0 to tab 2.
        tabs.getChildAt(2).performClick()
        assertEquals(2, pager.currentItem)
        assertEquals(Color.parseColor("#FFF08519"), tabs.title(2).currentTextColor)
        assertEquals(Color.parseColor("#FF686868"), tabs.title(0).currentTextColor)

        // This is the other direction: setting the pager's item directly, with no tap, must
        // recolour the tabs.
        pager.currentItem = 3
        assertEquals(Color.parseColor("#FFF08519"), tabs.title(3).currentTextColor)
        assertEquals(Color.parseColor("#FF686868"), tabs.title(2).currentTextColor)
    }

    @Test
    fun thePermissionPromptAsksOrCloses() {
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val prompt = prompt()
        assertEquals("即将申请的权限是程序必须依赖的权限，是否获取", prompt.findViewById<TextView>(R.id.dialog_title).text)
        // The right button must close the prompt and leave a permission request that includes fine
        // location.
        prompt.findViewById<TextView>(R.id.btn2).performClick()   // 获取
        assertFalse(prompt.isShowing)
        assertTrue(shadowOf(a).lastRequestedPermission.requestedPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION))

        // A second activity shows its own prompt. Its left button must close the prompt and leave
        // no permission request at all, so lastRequestedPermission stays null.
        val b = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val again = prompt()
        again.findViewById<TextView>(R.id.btn1).performClick()   // 取消
        assertFalse(again.isShowing)
        assertEquals(null, shadowOf(b).lastRequestedPermission)
    }

    @Test
    fun backTwiceLeaves() {
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // onKeyDown is called directly. The first Back only shows the toast and must leave the
        // activity running.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertEquals("再次点击退出程序", ShadowToast.getTextOfLatestToast())
        assertFalse(a.isFinishing)
        // The second Back follows the first with no looper idling in between, so no time passes,
        // and it must finish the activity.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertTrue(a.isFinishing)
    }
}
