/*
 * Shows one channel's detail screen. The channel id comes in as an intent extra, and the header is
 * filled from the presenter's channel-detail callback. The follow button sends an add or a remove
 * request depending on is_collection, and each result callback updates is_collection and the label
 * together, so the next click sends the opposite request. Two ChannelDetailFragment pages for the
 * same channel sit in a tabbed ViewPager, so channel_id must be read before initViewpager builds
 * them.
 */
package com.example.riderslink.ui.community

import android.content.Intent
import android.os.Build
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter

import com.bumptech.glide.Glide
import com.example.riderslink.R
import com.example.riderslink.base.BaseActivity
import com.example.riderslink.bean.ChannelBean
import com.example.riderslink.ui.community.presenter.ChannelDetailCompl
import com.example.riderslink.ui.community.presenter.IChannelDetailPresenter
import com.example.riderslink.ui.community.view.IChannelDetailView
import com.example.riderslink.util.AppUtils
import com.example.riderslink.util.StatusBarUtil
import kotlinx.android.synthetic.main.activity_channel_detail.*

// 频道详情
class ChannelDetailActivity : BaseActivity(),IChannelDetailView {

    // Assigned later in onCreate than the click listener that uses it; this works because clicks
    // are only delivered after onCreate returns.
    lateinit var iChannelDetailPresenter: IChannelDetailPresenter
    private var channel_id = 0
    // Pages and tab titles are parallel lists: the adapter reads both by the same position, so
    // they must keep the same length and order.
    var list = ArrayList<Fragment>()
    var titles = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is switched after super.onCreate but before setContentView, so the layout
        // inflates with it; this happens only on API 21+ devices reported to have a navigation
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (AppUtils.checkDeviceHasNavigationBar(this)) {
                setTheme(R.style.ActivityTheme)
            }
        }
        setContentView(R.layout.activity_channel_detail)
        StatusBarUtil.setTranslucent(this,0)
        toolbar_channel_detail.setNavigationOnClickListener { finish() }
        channel_detail_release.setOnClickListener {
            DynamicAddActivity.startDynamicAddActivity(this,0)
        }
        channel_detail_focus_btn.setOnClickListener {
            // Only 0 and 1 send a request; any other value makes the click do nothing.
            when(is_collection){
                0->{// 未关注
                    iChannelDetailPresenter.collectAdd(channel_id)
                }
                1->{ // 已关注
                    iChannelDetailPresenter.collectDel(channel_id)
                }
            }
        }

        // The !! throws if the intent has no extras at all; if the extras lack the key, getInt
        // yields 0 instead.
        channel_id = intent.extras?.getInt("channel_id")!!

        iChannelDetailPresenter = ChannelDetailCompl(this,this)
        iChannelDetailPresenter.getChannelDetail(channel_id)

        titles.add("精选")
        titles.add("帖子")

        initViewpager()
    }
    private var is_focus = false
    private var is_collection = 0 // 是否关注

    override fun getDynamicListResult(result: String) {

    }

    override fun collectAddResult(result: String) {
        // The reply text is not inspected; receiving this callback is taken as success and flips
        // state and label together.
        is_collection = 1
        channel_detail_focus_btn.text = "已关注"
    }

    override fun collectDelResult(result: String) {
        is_collection = 0
        channel_detail_focus_btn.text = "关注"
    }

    private fun initViewpager() {
        // The second argument is passed to the fragment's list request: "1" for the first tab and
        // "0" for the second, matching the order of titles.
        list.add(ChannelDetailFragment.newInstance(channel_id.toString(),"1"))
        list.add(ChannelDetailFragment.newInstance(channel_id.toString(),"0"))

        // Only the visible page is moved to RESUMED; getItem hands back the instances already held
        // in list instead of creating new ones.
        viewpager_channel_detail.adapter = object : FragmentPagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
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
        tabLayout_channel_detail.setupWithViewPager(viewpager_channel_detail)
    }

    override fun getChannelDetailResult(result: String) {
        // An empty reply leaves the header and the follow button unchanged.
        if(result.isNotEmpty()){
            val channelBean = ChannelBean.getData(result)
            channel_detail_title.text = channelBean.name
            channel_detail_content.text = channelBean.description
            channel_detail_focus.text = "关注·${channelBean.popularity}   帖子·${channelBean.dynamic}"
            Glide.with(this)
                .asBitmap()
                .load(channelBean.logo).into(channel_detail_logo)
            is_collection = channelBean.is_collection
            when(is_collection){
                0->{ // 未关注
                    channel_detail_focus_btn.text = "关注"
                }
                1->{ // 已关注
                    channel_detail_focus_btn.text = "已关注"
                }
            }
        }
    }

    companion object{
        /**
         * Stores the id under the same key that onCreate reads back.
         */
        fun startChannelDetailActivity(activity: AppCompatActivity,channel_id:Int){
            val intent = Intent(activity, ChannelDetailActivity::class.java)
            intent.putExtra("channel_id",channel_id)
            activity.startActivity(intent)
        }
    }
}
