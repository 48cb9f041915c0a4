/*
 * Shows the user's cars, loaded through CarManagerCompl into getCarListResult. Each load replaces
 * the adapter. The isBack extra tells apart a plain launch from a launch for result by a fragment,
 * and it is passed to CarManagerAdapter. The add button opens CarAddActivity for result. An OK
 * result with request code 0 reloads the whole list.
 */
package com.example.riderslink.ui.mine

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import com.example.riderslink.R
import com.example.riderslink.adapter.CarManagerAdapter
import com.example.riderslink.adapter.EmptyAdapter
import com.example.riderslink.base.BaseActivity
import com.example.riderslink.bean.CarBean
import com.example.riderslink.ui.mine.presenter.CarManagerCompl
import com.example.riderslink.ui.mine.presenter.ICarManagerPresenter
import com.example.riderslink.ui.mine.view.ICarManagerView
import com.example.riderslink.util.AppUtils

import kotlinx.android.synthetic.main.activity_car_manager.*

class CarManagerActivity : BaseActivity(), ICarManagerView {

    companion object {

        /**
         * Sets isBack to false; no result is expected.
         */
        fun startCarManagerActivity(activity: AppCompatActivity) {
            val intent = Intent(activity, CarManagerActivity::class.java)
            intent.putExtra("isBack", false)
            activity.startActivity(intent)
        }

        /**
         * Sets isBack to true; the fragment receives the outcome under request code 0.
         */
        fun startCarManagerActivityForResult(fragment: Fragment) {
            val intent = Intent(fragment.activity, CarManagerActivity::class.java)
            intent.putExtra("isBack", true)
            fragment.startActivityForResult(intent, 0)
        }
    }

    lateinit var iCarManagerPresenter: ICarManagerPresenter
    private var isBack = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme has to be set before setContentView, or the inflated layout would not pick it
        // up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //检测是否存在虚拟按键
            if (AppUtils.checkDeviceHasNavigationBar(this)) {
                setTheme(R.style.ActivityTheme)
            }
        }
        setContentView(R.layout.activity_car_manager)
        toolbar.setNavigationOnClickListener {
            finish()
        }
        toolbar_title.text = "管理车辆"
        val intent = intent
        // The screen must be started with extras that hold isBack. Without them, !! throws a
        // NullPointerException. Both companion starters set it.
        isBack = intent.extras?.getBoolean("isBack")!!

        iCarManagerPresenter = CarManagerCompl(this, this)
        iCarManagerPresenter.getCarList()

        btn_car_manager.setOnClickListener {
            // Opens CarAddActivity in "add" mode. The CarBean passed in has every number set to 0
            // and every string empty.
            CarAddActivity.startAddCarActivityForResult(
                this, "add", CarBean(0, "", 0, "", 0, "", 0, "", 0, "", 0, "", "")
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 0 matches the add launch. Any OK return triggers a full reload, not a local
        // insert.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            iCarManagerPresenter.getCarList()
        }
    }

    override fun getCarListResult(result: String) {
        // An empty response leaves whatever adapter is already shown.
        if (result.isNotEmpty()) {
            val list = CarBean.getListData(result)

            if (list.isNotEmpty()) {
                // A new adapter and layout manager are installed on every load. No incremental
                // change is made.
                recyclerView_car_manager.adapter = CarManagerAdapter(this, list, isBack)
                recyclerView_car_manager.layoutManager = LinearLayoutManager(this)
            } else {
                val placeholder = listOf<String>("")
                // A single blank entry makes EmptyAdapter draw one placeholder row when there are
                // no cars.
                recyclerView_car_manager.adapter = EmptyAdapter(this, placeholder)
                recyclerView_car_manager.layoutManager = LinearLayoutManager(this)
            }
        }
    }

    override fun deleteCar(result: String) {

    }

    override fun setDefaultCar(result: String) {

    }
}
