/*
 * Hosts the app's four main pages in a ViewPager paired with a custom bottom TabLayout, and keeps
 * the two in sync in both directions. onCreate sets the layout, asks for missing runtime
 * permissions, builds the pager and the tabs, then asks Bugly for an upgrade check. Tab taps set
 * the pager's current item, and page changes call setSelectView on the tab bar. Page index 0 to 3
 * lines up with the icon, selectIcon and title arrays. The back key is intercepted for a
 * double-press exit tracked by firstTime.
 */
package com.example.riderslink.ui

import android.Manifest
import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.example.riderslink.R
import com.example.riderslink.adapter.MyFragmentAdapter
import com.example.riderslink.base.BaseActivity
import com.example.riderslink.dialog.PromptDialog
import com.example.riderslink.ui.community.CommunityFragment
import com.example.riderslink.ui.consult.ConsultFragment
import com.example.riderslink.ui.mine.MineFragment
import com.example.riderslink.ui.rescue.RescueFragment
import com.example.riderslink.util.GeneralUtils
import com.example.riderslink.util.StatusBarUtil
import com.example.riderslink.util.TabLayout
import com.tencent.bugly.beta.Beta
import kotlinx.android.synthetic.main.activity_main.*

import android.content.Intent

class MainActivity : BaseActivity()  {
    /**
     * Time in ms of the last back press that showed the exit toast. It starts at 0, so the first
     * press always shows the toast, because now minus 0 is far above the 2000 ms window.
     */
    private var firstTime: Long = 0
    /**
     * icon, selectIcon and title each hold four entries, indexed by page position in the same
     * order as the fragment list in initViewpager.
     */
    var icon = arrayOf(
        R.drawable.icon_consult_off,//未选中图标
        R.drawable.icon_rescue_off,
        R.drawable.icon_community_off,
        R.drawable.icon_mine_off
    )
    //选中图标
    var selectIcon = arrayOf(
        R.drawable.icon_consult_on,
        R.drawable.icon_rescue_on,
        R.drawable.icon_community_on,
        R.drawable.icon_mine_on
    )
    //选项卡文字
    var title = arrayOf(
        "首页", "救援", "社区", "我的"
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        initPermission()
        initViewpager()
        Beta.strToastYourAreTheLatestVersion = ""
        // Runs after the pager is built, asking Bugly to check for an app upgrade.
        Beta.checkAppUpgrade(false, true)
    }

    /**
     * Shows the prompt dialog only if at least one of the five permissions is not yet granted,
     * according to GeneralUtils.checkReadPermission.
     */
    private fun initPermission() {
        val permissionList = arrayListOf<String>()
        permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE)
        permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        permissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION)
        permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION)
        permissionList.add(Manifest.permission.READ_PHONE_STATE)
        var permissionState = false
        permissionList.forEach {
            if (!GeneralUtils.checkReadPermission(it, this)) {
                permissionState = true
                // return@forEach only ends the current lambda call, so the scan goes on over the
                // remaining items, but the flag stays true once set.
                return@forEach
            }
        }
        if (permissionState) {
            val dialog = PromptDialog(this).showDialog()
            dialog.setTitle("即将申请的权限是程序必须依赖的权限，是否获取")
            dialog.setLeftBtnText("取消")
            dialog.setRightBtnText("获取")
            dialog.setRightOnBtnClickListener(object : PromptDialog.OnBtnClickListener {
                override fun onClick() {
                    dialog.dismiss()
                    // The request is made only from the right button. It passes the whole list,
                    // including permissions already granted, with request code 1. The left button
                    // just dismisses the dialog.
                    GeneralUtils.getPermission(permissionList, 1, this@MainActivity)

                }
            })
            dialog.setLeftOnBtnClickListener(object : PromptDialog.OnBtnClickListener {
                override fun onClick() {
                    dialog.dismiss()
                }
            })
        }
    }

    /**
     * Sets titles, icons, colors and the listener on navigation_main, and calls build after all of
     * them.
     */
    fun initTabLayout() {
        //设置标题
        navigation_main.setTitle(title)
        navigation_main.setIcon(icon)
        navigation_main.setSelectIcon(selectIcon)
        // 设置文字颜色
        navigation_main.setColor(Color.parseColor("#FF686868"))
        navigation_main.setSelectColor(Color.parseColor("#FFF08519"))
        // 设置监听
        navigation_main.setOnTabSelectListener(object : TabLayout.OnTabSelectListener {
            override fun onClick(position: Int) {
                // A tab tap moves the pager; the pager's page-change listeners then call
                // setSelectView back on the tab bar.
                viewPager_main.currentItem = position
            }
        })
        //设置默认项
        viewPager_main.currentItem = 0
        // A second page-change listener, added on top of the one from initViewpager, so each page
        // change calls setSelectView twice; this one also switches the status bar style.
        viewPager_main.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                navigation_main.setSelectView(position)
                // Pages 1 (rescue) and 3 (mine) get a transparent status bar with dark text. Pages
                // 0 and 2 get a white bar with the dark status bar theme.
                if (position == 1 || position == 3) {
                    StatusBarUtil.setTransparent(this@MainActivity)
                    StatusBarUtil.setTextDark(this@MainActivity, true)
                } else {
                    StatusBarUtil.setStatusBarColor(this@MainActivity, Color.parseColor("#FFFFFF"))
                    StatusBarUtil.setStatusBarDarkTheme(this@MainActivity, true)
                }
            }
        })
        navigation_main.build()
    }

    /**
     * Builds the fragments in tab order: consult, rescue, community, mine. This order must match
     * the icon and title arrays.
     */
    private fun initViewpager() {
        //装载Fragment
        val list = listOf<Fragment>(
            ConsultFragment.newInstance("", ""),
            RescueFragment(),
            CommunityFragment.newInstance("", ""),
            MineFragment.newInstance("", "")
        )
        // 设置适配器
        viewPager_main.adapter = MyFragmentAdapter(supportFragmentManager, list)
        viewPager_main.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                navigation_main.setSelectView(position)
            }
        })
        // Called after the adapter is installed, so the tab setup and the default item act on a
        // populated pager.
        initTabLayout()
    }

    /**
     * The back key is consumed here and routed to exitApp with a 2000 ms window; all other keys go
     * to the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitApp(2000)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun exitApp(timeInterval: Long) {
        val now = System.currentTimeMillis()
        // Example: presses at 10,000 ms and 11,500 ms differ by 1500, which is below 2000, so the
        // activity finishes. A press at 12,500 ms after one at 10,000 ms differs by 2500, so the
        // toast shows again.
        if (now - firstTime < timeInterval) {
            finish()
        } else {
            Toast.makeText(this, "再次点击退出程序", Toast.LENGTH_SHORT).show()
            // Restarts the window from this press, so only a second press within 2000 ms of the
            // latest toast exits.
            firstTime = System.currentTimeMillis()
        }
    }

    companion object {

        /**
         * Starts MainActivity, then finishes the calling activity so that back does not return to
         * it.
         */
        fun startMainActivity(activity: AppCompatActivity) {
            val intent = Intent(activity, MainActivity::class.java)
            activity.startActivity(intent)
            activity.finish()
        }


    }
}
