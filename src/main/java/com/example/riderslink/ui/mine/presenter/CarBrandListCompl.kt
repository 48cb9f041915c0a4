/*
 * Requests one page of car brands through MyOkGoUtil.getData, sending the page number with a fixed
 * limit of 9999. It passes the raw reply string to the view only when the handler's message has
 * what equal to 0.
 */
package com.example.riderslink.ui.mine.presenter

import android.content.Context
import android.os.Handler
import android.os.Message

import com.example.riderslink.base.Api
import com.example.riderslink.ui.mine.view.ICarBrandListView
import com.example.riderslink.util.MyOkGoUtil
import com.lzy.okgo.model.HttpParams

class CarBrandListCompl(val context: Context, val iCarBrandListView: ICarBrandListView) : ICarBrandListPresenter {
    override fun getBrandList(page: Int) {
        val params = HttpParams()
        params.put("page",page)
        // The same limit of 9999 is sent for every page value.
        params.put("limit",9999)

        MyOkGoUtil.getData(context,Api.CAR_BRAND,params,object : Handler(){
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                // Messages with any other what value are ignored and produce no callback.
                if (msg.what == 0) {
                    iCarBrandListView.getBrandListResult(msg.obj as String)
                }
            }

        })



    }
}
