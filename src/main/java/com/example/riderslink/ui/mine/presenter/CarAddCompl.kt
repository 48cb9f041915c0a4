/*
 * Serves the add or edit car screen: it fetches brand and region lists with GET, creates a car
 * with POST to Api.CAR_ADD and updates one with PUT to that path plus the car id. Each request
 * gets its own Handler, which passes the reply string to the matching view callback only when the
 * message's what is 0. Other messages are dropped silently. Add and edit send the same seven form
 * fields.
 */
package com.example.riderslink.ui.mine.presenter

import android.content.Context
import android.os.Handler
import android.os.Message

import com.example.riderslink.base.Api
import com.example.riderslink.ui.mine.view.ICarAddView
import com.example.riderslink.util.MyOkGoUtil
import com.lzy.okgo.model.HttpParams

class CarAddCompl(val context: Context, val iCarAddView: ICarAddView) : ICarAddPresenter {
    override fun getCarBrand() {

        // No parameters are sent; the reply string goes unparsed to getCarBrandResult.
        MyOkGoUtil.get(context,Api.CAR_BRAND,object : Handler(){
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                if (msg.what == 0) {
                    iCarAddView.getCarBrandResult(msg.obj as String)
                }
            }

        })
    }

    override fun addCar(
        car_num: String,
        brand_id: Int,
        car_type : Int,
        car_color: String,
        region_id: String,
        region_no: String,
        series_id: String
    ) {
        // The values are put exactly as given, with no checks on empty strings or ids.
        val params = HttpParams()
        params.put("car_num", car_num)
        params.put("brand_id", brand_id)
        params.put("series_id", series_id)
        params.put("car_type", car_type)
        params.put("car_color", car_color)
        params.put("region_id", region_id)
        params.put("region_no", region_no)

        MyOkGoUtil.post(context,Api.CAR_ADD,params,object :Handler(){
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                if (msg.what == 0) {
                    iCarAddView.addCarResult(msg.obj as String)
                }
            }

        })
    }

    override fun editCar(
        car_id: Int,
        car_num: String,
        brand_id: Int,
        car_type: Int,
        car_color: String,
        region_id: String,
        region_no: String,
        series_id: String
    ) {
        // The car id is not in the body; it only forms the URL below.
        val params = HttpParams()
        params.put("car_num", car_num)
        params.put("brand_id", brand_id)
        params.put("car_type", car_type)
        params.put("car_color", car_color)
        params.put("region_id", region_id)
        params.put("region_no", region_no)
        params.put("series_id", series_id)


        // For car_id 12 the request goes to Api.CAR_ADD + "/12", and PUT is used instead of the
        // POST that addCar uses.
        MyOkGoUtil.put(context,Api.CAR_ADD+"/"+car_id,params,object :Handler(){
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)

                if (msg.what == 0) {
                    iCarAddView.editCarResult(msg.obj as String)
                }
            }

        })

    }

    override fun getCarRegion() {
        // Like getCarBrand, this sends no parameters and forwards the raw reply.
        MyOkGoUtil.get(context,Api.CAR_REGION,object : Handler(){
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                if (msg.what == 0) {
                    iCarAddView.getCarRegionResult(msg.obj as String)
                }
            }

        })
    }
}
