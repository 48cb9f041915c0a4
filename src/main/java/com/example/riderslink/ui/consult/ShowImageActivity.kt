/*
 * Shows a list of images full screen in a pager, opened at a given index, with a black status bar;
 * tapping any page closes the screen.
 */
package com.example.riderslink.ui.consult

import android.graphics.Color
import android.os.Bundle
import android.view.View

import com.example.riderslink.R
import com.example.riderslink.adapter.ShowBigImageAdapter
import com.example.riderslink.base.BaseActivity
import com.example.riderslink.util.StatusBarUtil

import kotlinx.android.synthetic.main.activity_show_image.*

class ShowImageActivity : BaseActivity() {

    var dataList : ArrayList<String>? = null
    var position = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_show_image)
        getData()
        initView()
        StatusBarUtil.setStatusBarColor(this, Color.parseColor("#000000"))
        StatusBarUtil.setStatusBarDarkTheme(this,false)

    }

    fun getData() {
        // Requires the "imageList" extra, since without it the !! throws; a missing "position"
        // defaults to 0.
        position = intent?.getIntExtra("position",0)!!
        dataList = intent?.getStringArrayListExtra("imageList")!!
    }

    fun initView() {
        val adapter = dataList?.let { ShowBigImageAdapter(this, it) }
        adapter?.setOnItemClickListener(object : ShowBigImageAdapter.OnItemClickListener {
            override fun onClick(view: View, position: Int) {
                finish()
            }
        })
        showBigViewPager.adapter = adapter
        // This comes after the adapter is set so the pager has pages to select, and position
        // indexes dataList.
        showBigViewPager.currentItem = position
    }

}
