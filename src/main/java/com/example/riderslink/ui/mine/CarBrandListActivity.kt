/*
 * Shows a paged car-brand list with an A to Z index column. CarBrandListCompl fetches each page
 * and calls back getBrandListResult. That callback appends to list_data. On page 1 it builds a
 * fresh adapter and manager; on later pages it only notifies the rows that were added. When a
 * screen started from here returns a selection with request code 0, the four id and name extras
 * are copied to this activity's own result, and it closes.
 */
package com.example.riderslink.ui.mine

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.example.riderslink.R
import com.example.riderslink.adapter.CarBrandAdapter
import com.example.riderslink.adapter.EmptyAdapter
import com.example.riderslink.base.BaseActivity
import com.example.riderslink.bean.CarBrandBean
import com.example.riderslink.ui.mine.presenter.CarBrandListCompl
import com.example.riderslink.ui.mine.presenter.ICarBrandListPresenter
import com.example.riderslink.ui.mine.view.ICarBrandListView
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout

import kotlinx.android.synthetic.main.activity_car_brand_list.*
import kotlinx.android.synthetic.main.initial_item.view.*

import org.jetbrains.anko.sdk27.coroutines.onClick

class CarBrandListActivity : BaseActivity(), ICarBrandListView {

    companion object {

        /**
         * Uses request code 0. The caller gets the series and brand extras that onActivityResult
         * passes back.
         */
        fun startCarBrandListActivity(activity: AppCompatActivity) {
            activity.startActivityForResult(Intent(activity, CarBrandListActivity::class.java), 0)
        }
    }

    private lateinit var iCarBrandListPresenter: ICarBrandListPresenter
    /**
     * The number of the page last requested. It is stepped back when a page comes back empty, so
     * the next loadMore asks for the same number again.
     */
    var page = 1
    /**
     * CarBrandAdapter is given this same list and does not copy it. Rows are appended here in
     * place and cleared on refresh.
     */
    private var list_data = ArrayList<CarBrandBean>()
    private var adapter: CarBrandAdapter? = null
    private var manager: LinearLayoutManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_car_brand_list)
        toolbar.setNavigationOnClickListener {
            finish()
        }
        toolbar_title.text = "品牌列表"

        iCarBrandListPresenter = CarBrandListCompl(this, this)
        iCarBrandListPresenter.getBrandList(page)

        pullToRefreshLayout_public.setRefreshListener(object : BaseRefreshListener {
            override fun refresh() {
                // Clears the rows and tells the adapter before the request goes out, so stale rows
                // are not shown while page 1 reloads.
                page = 1
                list_data.clear()
                recyclerView_public.adapter?.notifyDataSetChanged()
                iCarBrandListPresenter.getBrandList(page)
            }

            override fun loadMore() {
                page++
                iCarBrandListPresenter.getBrandList(page)
            }
        })

        // With load-more turned off, loadMore does not fire. Rows then come only from the page-1
        // request in onCreate and from refresh.
        pullToRefreshLayout_public.setCanLoadMore(false)

        initCList()
    }

    private fun initCList() {
        // Adds one tappable index entry per letter, 26 in all.
        for (i in 'A'..'Z') {
            initial_list.addView(getView(i.toString()))
        }
    }

    fun getView(s: String): View {
        val view = LinearLayout.inflate(this, R.layout.initial_item, null)
        view.item_value.text = s
        view.onClick {
            // adapter stays null until a page with rows arrives, so taps before that do nothing. A
            // null position also skips the scroll.
            val initialPosition = adapter?.getInitialPosition(s)
            if (initialPosition != null) {
                manager?.scrollToPositionWithOffset(initialPosition, 0)
            }
        }
        return view
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Copies the four extras into a new Intent, sets RESULT_OK and finishes. This passes the
        // pick up to whoever called startCarBrandListActivity.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            val series_id = data?.extras?.getString("series_id")
            val brand_id = data?.extras?.getString("brand_id")
            val brand_name = data?.extras?.getString("brand_name")
            val series_name = data?.extras?.getString("series_name")

            val intent = Intent()
            intent.putExtra("series_id", series_id)
            intent.putExtra("brand_id", brand_id)
            intent.putExtra("brand_name", brand_name)
            intent.putExtra("series_name", series_name)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun getBrandListResult(result: String) {
        // Both indicators are stopped whichever gesture started the request. An empty result is
        // then ignored.
        pullToRefreshLayout_public.finishRefresh()
        pullToRefreshLayout_public.finishLoadMore()

        if (result.isNotEmpty()) {

            val list = CarBrandBean.getListData(result)

            if (list.isNotEmpty()) {
                for (ls in list) {
                    list_data.add(ls)
                }
            } else {
                // If page 3 returns no rows, page goes back to 2. Page 1 is never lowered.
                if (page > 1) {
                    page--
                }
            }
            if (list_data.isNotEmpty()) {
                // Example: list_data held 20 rows and page 2 added 10, so rows from position 20,
                // count 10, are announced. Page 1 instead replaces adapter and manager, and index
                // taps then scroll the new manager.
                if (this.page != 1) {
                    recyclerView_public.adapter?.notifyItemRangeInserted(
                        list_data.size - list.size,
                        list.size
                    )
                } else {
                    adapter = CarBrandAdapter(this, this.list_data)
                    manager = LinearLayoutManager(this)
                    recyclerView_public.adapter = adapter
                    recyclerView_public.layoutManager = manager
                    recyclerView_public.isNestedScrollingEnabled = false
                }
            } else {
                // A single blank entry makes EmptyAdapter draw one placeholder row.
                val placeholder = listOf<String>("")
                recyclerView_public.adapter = EmptyAdapter(this, placeholder)
                recyclerView_public.layoutManager = LinearLayoutManager(this)
            }
        }
    }
}
