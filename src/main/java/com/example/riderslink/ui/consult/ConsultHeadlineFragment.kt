/*
 * Shows a paged list of articles and, only when the second argument is "1", an image banner above
 * it. onViewCreated builds the presenter, shows the loading dialog and requests page 1. The
 * IConsultHeadlineView callbacks getArticleListResult and getArticleBannerResult receive raw
 * result strings, which BannerBean.getData parses. The page counter and list_data are shared by
 * the list callback and the pull-to-refresh listener: refresh goes back to page 1, loadMore moves
 * forward, and an empty later page steps back. All videos are released on pause and on destroy.
 */
package com.example.riderslink.ui.consult

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import cn.bingoogolapple.bgabanner.BGABanner

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.example.riderslink.R
import com.example.riderslink.adapter.EmptyAdapter
import com.example.riderslink.adapter.HeadlineAdapter
import com.example.riderslink.bean.BannerBean
import com.example.riderslink.dialog.LoadingDialog
import com.example.riderslink.ui.consult.presenter.ConsultHeadlineCompl
import com.example.riderslink.ui.consult.presenter.IConsultHeadlinePresenter
import com.example.riderslink.ui.consult.presenter.IConsultHeadlineView
import com.example.riderslink.util.RoundTransform
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout
import com.shuyu.gsyvideoplayer.GSYVideoManager
import kotlinx.android.synthetic.main.fragment_consult_headline.*

internal const val ARG_PARAM1 = "param1"
internal const val ARG_PARAM2 = "param2"

class ConsultHeadlineFragment : Fragment(), IConsultHeadlineView {

    private var param1: String? = null
    private var param2: String? = null
    /**
     * Built on first use with the context the fragment has at that moment.
     */
    private val loadingDialog:LoadingDialog by lazy { LoadingDialog(context) }
    /**
     * Holds every row loaded so far across pages; the adapter bound for page 1 gets this same
     * list, so later pages only append to it and notify.
     */
    private var list_data: ArrayList<BannerBean> = ArrayList()//咨询
    /**
     * One-based number of the last page requested.
     */
    private var page: Int = 1

    lateinit var iConsultHeadlinePresenter: IConsultHeadlinePresenter

    companion object {
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            ConsultHeadlineFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }

    override fun getArticleListResult(result: String) {
        loadingDialog.dismiss()
        // A page off screen has lost its view; its onViewCreated asks for page 1 again.
        if (view == null) return
        pullToRefreshLayout_home.finishRefresh()
        pullToRefreshLayout_home.finishLoadMore()
        // An empty result string changes neither rows nor adapter; only the refresh and load-more
        // indicators stop.
        if (result.isNotEmpty()) {
            val list = BannerBean.getData(result)
            if (list.isNotEmpty()) {
                // Page 1 replaces all rows, so a refresh does not duplicate the rows it reloads.
                if(page==1){
                    list_data.clear()
                }
                for (bean in list) {
                    list_data.add(bean)
                }
                tv_consult_headline_all.visibility = View.GONE
            } else {
                // An empty later page marks the end: the end label is shown and page steps back,
                // so the next loadMore asks for the same page again, e.g. page 3 empty leaves page
                // at 2.
                if (page > 1) {
                    tv_consult_headline_all.visibility = View.VISIBLE
                    page--
                }
            }
            if (list_data.isNotEmpty()) {
                // Only the new tail is announced: with 10 rows and 10 more arriving, size is 20,
                // so the range starts at 10 with count 10. If page 2 came back empty, page is now
                // 1 and the else branch binds a fresh adapter instead.
                if (page != 1) {
                    recyclerview_consult_headline.adapter?.notifyItemRangeInserted(
                        list_data.size - list.size,
                        list.size
                    )
                } else {
                    recyclerview_consult_headline.adapter = HeadlineAdapter(activity!!, list_data, param1!!)
                    recyclerview_consult_headline.layoutManager = LinearLayoutManager(activity!!)
                    recyclerview_consult_headline.isNestedScrollingEnabled = false
                }
            } else {
                // With no rows at all, one blank item makes EmptyAdapter draw a single placeholder
                // row.
                var items: ArrayList<String> = ArrayList()
                items.add("")
                recyclerview_consult_headline.adapter = EmptyAdapter(activity!!, items)
                recyclerview_consult_headline.layoutManager = LinearLayoutManager(activity)
            }
        }
    }

    override fun getArticleBannerResult(result: String) {
        if (result.isNotEmpty() && view != null) {
            var items: ArrayList<String> = ArrayList()
            var items_title: ArrayList<String> = ArrayList()
            // Only entries with a picture are kept, so items and data stay index-aligned and the
            // banner position can index data.
            val data = BannerBean.getData(result).filter { it.title_picture.isNotEmpty() }
            for (i in data.indices) {
                if (data[i].title_picture.isNotEmpty()) {
                    items.add(data[i].title_picture)
                    items_title.add(data[i].article_id.toString())
                }
            }
            banner_consult_headline.setAdapter(BGABanner.Adapter<ImageView, String> { banner, itemView, model, position ->
                if(model.isNotEmpty()){
                    val options: RequestOptions = RequestOptions().centerCrop()
                        .transform(RoundTransform(context, 5))
                    // Glide is tied to this fragment, so loads stop with its lifecycle.
                    Glide.with(this@ConsultHeadlineFragment).load(model).apply(options).into(itemView)
                }
            })
            // The banner position indexes the filtered data, giving the tapped article's id and
            // video url.
            banner_consult_headline.setDelegate { banner, itemView, model, position ->
                ConsultDetailActivity.startConsultDetailActivity(context as AppCompatActivity,data[position].article_id,data[position].video_url)
            }
            banner_consult_headline.setData(items, null)
        }
    }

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
        return inflater.inflate(R.layout.fragment_consult_headline, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new presenter is created for each view, holding this fragment as its view.
        iConsultHeadlinePresenter = ConsultHeadlineCompl(activity!!, this)
        loadingDialog.show()
        // a recreated view starts again at page 1, which binds a fresh adapter
        page = 1
        iConsultHeadlinePresenter.getArticleList(param1!!,page)
        // Any value other than "1", including null, hides the banner and never requests it.
        if(param2!="1"){
            banner_consult_headline.visibility = View.GONE
        }else{
            iConsultHeadlinePresenter.getArticleBanner()
        }
        pullToRefreshLayout_home.setRefreshListener(object : BaseRefreshListener {
            override fun refresh() {
                page= 1
                list_data.clear()
                // the adapter shows list_data, so it is told that the rows are gone
                recyclerview_consult_headline.adapter?.notifyDataSetChanged()
                iConsultHeadlinePresenter.getArticleList(param1!!, page)
            }

            override fun loadMore() {
                // The page is raised before the request; an empty reply lowers it again.
                page++
                iConsultHeadlinePresenter.getArticleList(param1!!,page)
            }
        })
    }

    override fun onPause() {
        super.onPause()
        // Stops any playing video when the page leaves the foreground.
        GSYVideoManager.releaseAllVideos();
    }

    override fun onDestroy() {
        super.onDestroy()
        GSYVideoManager.releaseAllVideos();

    }



}
