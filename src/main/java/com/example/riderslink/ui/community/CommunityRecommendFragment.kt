/*
 * Shows a community feed screen with a paged list of posts and a horizontal strip of channels,
 * filled by a presenter that answers with raw result strings. onViewCreated builds the presenter
 * and asks for page one, and it also asks for channels when login info is stored. The presenter
 * answers through getDynamicListResult and getChannelListResult. Posts pile up in list_data, which
 * is handed to the post adapter at page one, so later pages only append to it and report the
 * inserted rows. Pull-to-refresh resets the page and clears the list, while load-more moves to the
 * next page first.
 */
package com.example.riderslink.ui.community

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.riderslink.R
import com.example.riderslink.adapter.ChannelFocusAdapter
import com.example.riderslink.adapter.DynamicAdapter
import com.example.riderslink.adapter.EmptyAdapter
import com.example.riderslink.bean.ChannelBean
import com.example.riderslink.bean.DynamicBean
import com.example.riderslink.ui.community.presenter.CommunityRecommendCompl
import com.example.riderslink.ui.community.presenter.ICommunityRecommendPresenter
import com.example.riderslink.ui.community.view.ICommunityRecommendView
import com.example.zhuanlinghuaremake.util.SharedPreferencesUtil
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout

// 社区首页推荐页
class CommunityRecommendFragment : Fragment(),ICommunityRecommendView {
    /**
     * Both are read back in onCreate from the arguments that newInstance writes.
     */
    private var param1: String? = null
    private var param2: String? = null
    lateinit var iCommunityRecommendPresenter : ICommunityRecommendPresenter
    /**
     * Holds every post loaded since the last refresh; page-one results give this same list to
     * DynamicAdapter, and later pages only add to it.
     */
    private var list_data = arrayListOf<DynamicBean>()
    /**
     * Page number sent with each post request, starting at 1; loadMore raises it before asking.
     */
    private var page = 1
    /**
     * Sent with every post request; nothing in this class changes it from 0.
     */
    private var is_hot = 0
    override fun getDynamicListResult(result: String) {
        // An answer that comes after the screen is left has no view to fill.
        if (view == null) return
        // Both indicators are stopped before parsing, so the spinner ends even when the result
        // string is empty.
        requireView().findViewById<PullToRefreshLayout>(R.id.pullToRefreshLayout_community_recommend).finishRefresh()
        requireView().findViewById<PullToRefreshLayout>(R.id.pullToRefreshLayout_community_recommend).finishLoadMore()
        // An empty result string leaves the rows and the page number as they were.
        if (result.isNotEmpty()){
            val dataList = DynamicBean.getDataList(result)
            if (dataList.isNotEmpty()){
                dataList.forEach {
                    list_data.add(it)
                }
            }else{
                // no more data: step back to the last page that had results
                if (page > 1) {
                    // Example: page 3 comes back empty, so page drops to 2, and the next loadMore
                    // asks for page 3 again.
                    page--
                }
            }
            if (list_data.isNotEmpty()){
                if (page != 1){
                    // Example: the list held 10 posts and 5 arrive, so size is 15 and rows 10 to
                    // 14 are announced; an empty later page announces zero rows.
                    requireView().findViewById<RecyclerView>(R.id.recyclerview_community_recommend_hot).adapter?.notifyItemRangeInserted(list_data.size - dataList.size,dataList.size)
                }else{
                    // At page one the adapter is built fresh on list_data, so anything shown
                    // before a refresh is replaced.
                    requireView().findViewById<RecyclerView>(R.id.recyclerview_community_recommend_hot).adapter = DynamicAdapter(activity!!,list_data)
                    requireView().findViewById<RecyclerView>(R.id.recyclerview_community_recommend_hot).layoutManager = LinearLayoutManager(activity)
                    requireView().findViewById<RecyclerView>(R.id.recyclerview_community_recommend_hot).isNestedScrollingEnabled = false
                }
            }else{
                // A single-item list gives EmptyAdapter exactly one row to draw in place of the
                // feed.
                val list = listOf<String>("")
                requireView().findViewById<RecyclerView>(R.id.recyclerview_community_recommend_hot).adapter = EmptyAdapter(activity!!,list)
                requireView().findViewById<RecyclerView>(R.id.recyclerview_community_recommend_hot).layoutManager = LinearLayoutManager(activity)
            }
        }
    }

    /**
     * Channels are shown only for a non-empty result while the view still exists, laid out as a
     * horizontal row.
     */
    override fun getChannelListResult(result: String) {
        if (result.isNotEmpty() && view != null){
            val listData: ArrayList<ChannelBean> = ChannelBean.getListData(result)
            requireView().findViewById<RecyclerView>(R.id.recyclerview_community_recommend_channel).adapter = ChannelFocusAdapter(activity!!,listData)
            val layoutManager = LinearLayoutManager(activity)
            layoutManager.orientation = LinearLayoutManager.HORIZONTAL
            requireView().findViewById<RecyclerView>(R.id.recyclerview_community_recommend_channel).layoutManager = layoutManager
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString("param1")
            param2 = it.getString("param2")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_community_recommend, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter must exist before the requests below and before the refresh listener,
        // which calls it.
        iCommunityRecommendPresenter = CommunityRecommendCompl(activity!!,this)
        iCommunityRecommendPresenter.getDynamicList(page,is_hot)
        // Channels are requested only when login info is stored; without it, the strip gets the
        // one-row EmptyAdapter.
        if (SharedPreferencesUtil.getLoginInfo(activity!!).isNotEmpty()){
            iCommunityRecommendPresenter.getChannelList()
        }else{
            val list = listOf<String>("")
            requireView().findViewById<RecyclerView>(R.id.recyclerview_community_recommend_channel).adapter = EmptyAdapter(activity!!,list)
            requireView().findViewById<RecyclerView>(R.id.recyclerview_community_recommend_channel).layoutManager = LinearLayoutManager(activity)
        }
        requireView().findViewById<ImageView>(R.id.iv_community_recommend_add).setOnClickListener {
            // Opens DynamicAddActivity, passing 0 as its second argument.
            DynamicAddActivity.startDynamicAddActivity(activity as AppCompatActivity, 0)
        }
        requireView().findViewById<TextView>(R.id.tv_community_recommend_more).setOnClickListener {
            ChannelListActivity.startChannelListActivity(activity as AppCompatActivity)
        }
        requireView().findViewById<PullToRefreshLayout>(R.id.pullToRefreshLayout_community_recommend).setRefreshListener(object :BaseRefreshListener{
            override fun loadMore() {
                // The page is raised before the request, so getDynamicListResult can step it back
                // if this page turns out empty.
                page++
                iCommunityRecommendPresenter.getDynamicList(page,is_hot)
            }

            override fun refresh() {
                // The page is reset and the list cleared before the request, so the page-one
                // answer rebuilds the adapter from an empty list.
                page = 1
                list_data.clear()
                // the adapter shows list_data, so it is told that the rows are gone
                requireView().findViewById<RecyclerView>(R.id.recyclerview_community_recommend_hot).adapter?.notifyDataSetChanged()
                iCommunityRecommendPresenter.getDynamicList(page,is_hot)
                // A refresh also reloads the channel strip.
                iCommunityRecommendPresenter.getChannelList()
            }

        })
    }

    /**
     * newInstance stores both strings under the same keys that onCreate reads back.
     */
    companion object {
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            CommunityRecommendFragment().apply {
                arguments = Bundle().apply {
                    putString("param1", param1)
                    putString("param2", param2)
                }
            }
    }
}
