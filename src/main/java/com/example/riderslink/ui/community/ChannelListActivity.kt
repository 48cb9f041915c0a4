/*
 * Loads the channel data through the presenter, which calls back getChannelListResult. The parsed
 * list, with its first entry checked, goes to a ChannelTitleAdapter that fills the child list on
 * the right. isBack, read from the intent, is passed to that adapter to choose between opening a
 * channel and handing it back.
 */
package com.example.riderslink.ui.community

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.example.riderslink.R
import com.example.riderslink.adapter.ChannelTitleAdapter
import com.example.riderslink.base.BaseActivity
import com.example.riderslink.bean.ChannelBean
import com.example.riderslink.ui.community.presenter.ChannelListCompl
import com.example.riderslink.ui.community.presenter.IChannelListPresenter
import com.example.riderslink.ui.community.view.IChannelListView
import kotlinx.android.synthetic.main.activity_channel_list.*

// 频道列表: categories on the left, the checked one's channels on the right
class ChannelListActivity : BaseActivity(), IChannelListView {

    lateinit var iChannelListPresenter: IChannelListPresenter
    // true when a post picks its channel: a tapped channel is handed back instead of opened
    private var isBack = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_channel_list)
        // Only startChannelListActivityForResult puts true here; the plain start leaves the false
        // default.
        isBack = intent.getBooleanExtra("isBack", false)
        toolbar_channel_list.setNavigationOnClickListener { finish() }
        iChannelListPresenter = ChannelListCompl(this, this)
        iChannelListPresenter.getChannelList(0, 1, 0, 0)
    }

    override fun getChannelListResult(result: String) {
        // An empty result leaves both lists empty.
        if (result.isNotEmpty()) {
            val list = ChannelBean.getListData(result)
            // the checked title loads its channels when bound
            list.firstOrNull()?.isCheck = true
            // The child RecyclerView is passed in so the title adapter can fill it itself.
            recyclerView_channel_list_title.adapter = ChannelTitleAdapter(this, list, recyclerView_channel_list_child, isBack)
            recyclerView_channel_list_title.layoutManager = LinearLayoutManager(this)
        }
    }

    companion object {
        fun startChannelListActivity(activity: AppCompatActivity) {
            activity.startActivity(Intent(activity, ChannelListActivity::class.java))
        }

        /**
         * Request code 1 is what the caller's onActivityResult sees when a channel is handed back.
         */
        fun startChannelListActivityForResult(activity: AppCompatActivity) {
            val intent = Intent(activity, ChannelListActivity::class.java)
            intent.putExtra("isBack", true)
            activity.startActivityForResult(intent, 1)
        }
    }
}
