/*
 * Shows one paged list of posts for a channel inside ChannelDetailActivity's ViewPager. The two
 * string arguments from newInstance are parsed to Int and passed, along with page, to
 * getDynamicList. Pull-to-refresh resets to page 1 and clears list_data, and load-more asks for
 * the next page. getDynamicListResult appends each reply to list_data, which DynamicAdapter
 * displays directly. The first non-empty page installs that adapter, and later pages only notify
 * it of the inserted rows.
 */
package com.example.riderslink.ui.community

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.riderslink.R
import com.example.riderslink.adapter.DynamicAdapter
import com.example.riderslink.adapter.EmptyAdapter
import com.example.riderslink.bean.DynamicBean
import com.example.riderslink.ui.community.presenter.ChannelDetailCompl
import com.example.riderslink.ui.community.presenter.IChannelDetailPresenter
import com.example.riderslink.ui.community.view.IChannelDetailView
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout

/**
 * These are the Bundle keys shared by newInstance, which writes them, and onCreate, which reads
 * them.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * A simple [Fragment] subclass.
 * Use the [ChannelDetailFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class ChannelDetailFragment : Fragment(),IChannelDetailView {
    lateinit var iChannelDetailPresenter: IChannelDetailPresenter
    private var param1: String? = null
    private var param2: String? = null
    /**
     * This is 1-based; it is raised before each load-more and stepped back when that page comes
     * back empty.
     */
    private var page:Int = 1
    private var list_data = ArrayList<DynamicBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_channel_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Requires the fragment to be attached, since activity!! throws otherwise; both arguments
        // must be numeric strings, or toInt throws.
        iChannelDetailPresenter = ChannelDetailCompl(activity!!,this)
        iChannelDetailPresenter.getDynamicList(param1!!.toInt(),param2!!.toInt(),page)
        requireView().findViewById<PullToRefreshLayout>(R.id.pullToRefreshLayout_public).setRefreshListener(object : BaseRefreshListener {
            override fun loadMore() {
                // For example, once page 2 has loaded, this requests page 3.
                page++
                iChannelDetailPresenter.getDynamicList(param1!!.toInt(),param2!!.toInt(),page)
            }

            override fun refresh() {
                page = 1
                // Clearing before the request means the page-1 reply rebuilds list_data from
                // empty, so rows are not duplicated.
                list_data.clear()
                // the adapter shows list_data, so it is told that the rows are gone
                requireView().findViewById<RecyclerView>(R.id.recyclerView_public).adapter?.notifyDataSetChanged()
                iChannelDetailPresenter.getDynamicList(param1!!.toInt(),param2!!.toInt(),page)
            }
        })
    }

    override fun getChannelDetailResult(result: String) {

    }

    override fun getDynamicListResult(result: String) {
        // An answer that comes after the screen is left has no view to fill.
        if(view == null) return
        // Both the refresh and the load-more indicators are ended, whichever of them started this
        // request.
        if(requireView().findViewById<PullToRefreshLayout>(R.id.pullToRefreshLayout_public) != null){
            requireView().findViewById<PullToRefreshLayout>(R.id.pullToRefreshLayout_public).finishRefresh()
            requireView().findViewById<PullToRefreshLayout>(R.id.pullToRefreshLayout_public).finishLoadMore()
        }

        if(result.isNotEmpty()){
            val dataList = DynamicBean.getDataList(result)

            if(dataList.isNotEmpty()){
                for (bean in dataList){
                    list_data.add(bean)
                }
            }else if(dataList.isEmpty()){
                // An empty page undoes the load-more increment: if page 3 comes back empty, page
                // drops to 2, so the next load-more asks for 3 again. Page 1 is never lowered.
                if(page > 1) page--
            }

            if(dataList.isNotEmpty()){
                if(page != 1){
                    // New rows were appended at the end: with 10 rows shown and 5 arriving,
                    // list_data holds 15, so insertion starts at index 10 for 5 items.
                    requireView().findViewById<RecyclerView>(R.id.recyclerView_public).adapter?.notifyItemRangeInserted(list_data.size-dataList.size,dataList.size)
                }else{
                    // the adapter holds list_data so later pages appended to it are shown
                    requireView().findViewById<RecyclerView>(R.id.recyclerView_public).adapter = DynamicAdapter(activity!!,list_data)
                    // The layout manager and nested-scrolling setting are reapplied each time a
                    // new adapter is installed.
                    requireView().findViewById<RecyclerView>(R.id.recyclerView_public).layoutManager = LinearLayoutManager(activity)
                    requireView().findViewById<RecyclerView>(R.id.recyclerView_public).isNestedScrollingEnabled = false
                }
            }else if(list_data.isEmpty()){
                // This is reached only when the reply is empty and nothing is loaded, so a
                // single-item placeholder list fills the RecyclerView. An empty page after earlier
                // rows leaves those rows in place.
                requireView().findViewById<RecyclerView>(R.id.recyclerView_public).adapter = EmptyAdapter(activity!!,listOf(""))
                requireView().findViewById<RecyclerView>(R.id.recyclerView_public).layoutManager = LinearLayoutManager(activity)
                requireView().findViewById<RecyclerView>(R.id.recyclerView_public).isNestedScrollingEnabled = false
            }
        }
    }

    override fun collectAddResult(result: String) {

    }

    override fun collectDelResult(result: String) {

    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment ChannelDetailFragment.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            ChannelDetailFragment().apply {
                // The values go through the arguments Bundle, which the framework restores when it
                // re-creates the fragment, unlike fields set by a constructor.
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
