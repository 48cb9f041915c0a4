/*
 * Lists the shops that offered to handle one rescue order and lets the user re-sort them. The
 * order id comes from the intent extra set by startRescueListActivity. Every load sends that id,
 * the current sort (chosen by tab) and the current order (flipped by tapping the selected tab
 * again) to the presenter. The presenter answers through getOfferShopListResult, which stops the
 * pull-to-refresh animation and shows either a RescueAdapter over the parsed shops or a one-row
 * EmptyAdapter.
 */
package com.example.riderslink.ui.rescue

import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.riderslink.R
import com.example.riderslink.adapter.EmptyAdapter
import com.example.riderslink.adapter.RescueAdapter
import com.example.riderslink.base.BaseActivity
import com.example.riderslink.bean.OfferShopBean
import com.example.riderslink.ui.rescue.presenter.IRescueListPresenter
import com.example.riderslink.ui.rescue.presenter.RescueListCompl
import com.example.riderslink.ui.rescue.view.IRescueListView
import com.google.android.material.tabs.TabLayout
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout

class RescueListActivity : BaseActivity(), IRescueListView {
    private lateinit var iRescueListPresenter: IRescueListPresenter
    private var latitude = 0f
    private var longitude = 0f
    private var page = 1//页码
    private var order = 1//排序方式
    private var sort = 1//排序规则

    private var order_id: String = ""


    companion object {
        /**
         * The "order_id" key must match the one read in onCreate, which uses !! and so throws if
         * the screen is started without it.
         */
        fun startRescueListActivity(activity: AppCompatActivity, order_id: String) {
            val intent = Intent(activity, RescueListActivity::class.java)
            intent.putExtra("order_id", order_id)
            activity.startActivity(intent)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rescue_list)

        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.toolbar_title).text = "查找救援"

        order_id = intent?.extras?.getString("order_id")!!

        iRescueListPresenter = RescueListCompl(this, this)
        // The first load uses the defaults sort = 1 and order = 1.
        iRescueListPresenter.getOfferShopList(order_id, sort, order)

        findViewById<PullToRefreshLayout>(R.id.pullToRefreshLayout_public).setRefreshListener(object : BaseRefreshListener {
            override fun refresh() {
                iRescueListPresenter.getOfferShopList(order_id, sort, order)
            }

            override fun loadMore() {
            }
        })
        // Load-more is off, so only pull-to-refresh and tab changes reload, and each reload
        // replaces the whole list.
        findViewById<PullToRefreshLayout>(R.id.pullToRefreshLayout_public).setCanLoadMore(false)

        findViewById<TabLayout>(R.id.tabLayout_rescue_list).addOnTabSelectedListener(object : TabLayout.BaseOnTabSelectedListener<TabLayout.Tab> {
            override fun onTabReselected(tab: TabLayout.Tab?) {
                // Tapping the already-selected tab flips the direction (1 becomes 2, 2 becomes 1)
                // and reloads with the same sort.
                when (order) {
                    1 -> order = 2
                    2 -> order = 1
                }
                iRescueListPresenter.getOfferShopList(order_id, sort, order)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Tab position p maps to sort p + 1 for positions 0 to 3. A null tab or any other
                // position keeps the previous sort but still reloads.
                when (tab?.position) {
                    0 -> sort = 1
                    1 -> sort = 2
                    2 -> sort = 3
                    3 -> sort = 4
                }
                iRescueListPresenter.getOfferShopList(order_id, sort, order)
            }
        })
    }

    override fun getRescueListResult(result: String) {
        if (result.length > 0) {
        }
    }

    override fun getOfferShopListResult(result: String) {
        // The refresh animation is stopped before anything else, so it also ends when the reply is
        // empty.
        findViewById<PullToRefreshLayout>(R.id.pullToRefreshLayout_public).finishRefresh()
        // An empty reply leaves whatever adapter is already shown.
        if (result.isNotEmpty()) {
            val list = OfferShopBean.getListData(result)
            if (list.isNotEmpty()) {
                // A new adapter is built for each reply, so the list is replaced rather than
                // updated in place.
                findViewById<RecyclerView>(R.id.recyclerView_public).adapter = RescueAdapter(this, list)
                findViewById<RecyclerView>(R.id.recyclerView_public).layoutManager = LinearLayoutManager(this)
                return
            }
            // A single blank item makes EmptyAdapter render exactly one empty-state row.
            findViewById<RecyclerView>(R.id.recyclerView_public).adapter = EmptyAdapter(this, listOf(""))
            findViewById<RecyclerView>(R.id.recyclerView_public).layoutManager = LinearLayoutManager(this)
        }
    }
}
