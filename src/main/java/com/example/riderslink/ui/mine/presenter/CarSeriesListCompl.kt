/*
 * Loads the car series of one brand and passes the result String to ICarSeriesListView. Messages
 * whose what is not 0 are ignored.
 */
package com.example.riderslink.ui.mine.presenter

import android.content.Context
import android.os.Handler
import android.os.Message

import com.example.riderslink.base.Api
import com.example.riderslink.ui.mine.view.ICarSeriesListView
import com.example.riderslink.util.MyOkGoUtil
import com.lzy.okgo.model.HttpParams

class CarSeriesListCompl(val context: Context, val iCarSeriesListView:ICarSeriesListView):ICarSeriesListPresenter {
    /**
     * brandId goes into the path, so brand "12" requests Api.CAR_SERIES + "/12".
     */
    override fun getSeriesList(brandId: String,page: Int) {
        val params=HttpParams()
        params.put("page",page)
        // With a limit of 9999, one page holds up to 9999 series.
        params.put("limit",9999)
        MyOkGoUtil.getData(context, Api.CAR_SERIES+"/"+brandId,params,object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                if(msg.what==0){
                    iCarSeriesListView.getSeriesListResult(msg.obj as String)
                }

            }
        })
    }
}
