/*
 * Shows orders in five swipeable tabs and opens on the tab the caller picked. startOrderActivity
 * passes that tab index as the "position" extra. onCreate reads it, fills the tab titles, then has
 * initViewpager build one OrderFragment per title in the same order, attach the pager to the
 * TabLayout and select the tab.
 */
package com.example.riderslink.ui.mine

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.example.riderslink.R
import com.example.riderslink.base.BaseActivity
import com.google.android.material.tabs.TabLayout

class OrderActivity : BaseActivity() {


    /**
     * The adapter serves fragments by index, so list order must match titles order.
     */
    var list = ArrayList<Fragment>()
    var titles = ArrayList<String>()
    private var position = 0

    companion object{
        /**
         * position should be 0..4, in titles order; 2 opens the third tab.
         */
        fun startOrderActivity(activity: AppCompatActivity,position: Int){
            val intent = Intent(activity,OrderActivity::class.java)
            intent.putExtra("position",position)
            activity.startActivity(intent)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order)

        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.toolbar_title).text = "全部订单"


        // Reads the key that startOrderActivity writes.
        position = intent.extras?.getInt("position")!!

        titles.add("全部")
        titles.add("待付款")
        titles.add("进行中")
        titles.add("待确认")
        titles.add("待评价")

        // titles is filled first because getPageTitle reads it by index when the TabLayout is
        // attached.
        initViewpager(position)
    }



    private fun initViewpager(position: Int) {

        // The string argument becomes the fragment's param1, which it parses back to an Int for
        // every list request.
        list.add(OrderFragment.newInstance("0", ""))
        list.add(OrderFragment.newInstance("1", ""))
        list.add(OrderFragment.newInstance("2", ""))
        list.add(OrderFragment.newInstance("3", ""))
        list.add(OrderFragment.newInstance("4", ""))


        // With this behaviour only the visible fragment reaches the resumed state, so
        // OrderFragment's reload in onResume runs for the tab being shown.
        findViewById<ViewPager>(R.id.viewpager_order).adapter = object : FragmentPagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT ) {

            override fun getItem(position: Int): Fragment {
                return list[position]
            }

            override fun getCount(): Int {
                return list.size
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return titles[position]
            }
        }



        findViewById<TabLayout>(R.id.tabLayout_order).setupWithViewPager(findViewById<ViewPager>(R.id.viewpager_order))

        // This is set after setupWithViewPager so the selected tab follows the page.
        findViewById<ViewPager>(R.id.viewpager_order).currentItem = position


    }


}
