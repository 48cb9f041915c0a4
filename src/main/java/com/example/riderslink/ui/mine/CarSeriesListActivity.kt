/*
 * Lists the car series of one brand. The companion launcher passes the brand id and name as
 * extras. onCreate reads them, builds the presenter with this activity as its view, and requests
 * page 1. The presenter replies through getSeriesListResult, which parses the string and installs
 * the adapter, handing it the brand name.
 */
package com.example.riderslink.ui.mine

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.example.riderslink.R
import com.example.riderslink.adapter.CarSeriesAdapter
import com.example.riderslink.base.BaseActivity
import com.example.riderslink.bean.CarSeriesBean
import com.example.riderslink.ui.mine.presenter.CarSeriesListCompl
import com.example.riderslink.ui.mine.presenter.ICarSeriesListPresenter
import com.example.riderslink.ui.mine.view.ICarSeriesListView

import kotlinx.android.synthetic.main.activity_car_series_list.*

class CarSeriesListActivity : BaseActivity(), ICarSeriesListView {
    private lateinit var iCarSeriesListPresenter: ICarSeriesListPresenter
    // The page starts at 1 and is passed unchanged to getSeriesList; nothing here advances it.
    private var page = 1
    private var brandName = ""

    companion object {
        fun startCarSeriesListActivity(activity: AppCompatActivity, brandId: String, brandName: String) {
            val intent = Intent(activity, CarSeriesListActivity::class.java)
            intent.putExtra("brand_id",brandId)
            intent.putExtra("brand_name",brandName)
            // The activity is started for a result with request code 0, so the caller's
            // onActivityResult receives that code.
            activity.startActivityForResult(intent,0)
        }

    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_car_series_list)
        toolbar.setNavigationOnClickListener{
            finish()
        }
        toolbar_title.text= "车系列表"
        // Both !! throw if the extras are absent, so launch this screen only through
        // startCarSeriesListActivity.
        val id = intent.extras?.getString("brand_id")!!
        brandName = intent.extras?.getString("brand_name")!!
        iCarSeriesListPresenter = CarSeriesListCompl(this,this)
        iCarSeriesListPresenter.getSeriesList(id,page)
    }

    override fun getSeriesListResult(result: String) {
        // An empty response or an empty parsed list leaves the RecyclerView without an adapter, so
        // nothing is shown.
        if (result.isNotEmpty()){
           val list =  CarSeriesBean.getListData(result)
            if (list.isNotEmpty()){
                recyclerView_public.adapter = CarSeriesAdapter(this@CarSeriesListActivity,list,brandName)
                // 默认线性布局
                recyclerView_public.layoutManager = LinearLayoutManager(this)
            }
        }
    }
}
