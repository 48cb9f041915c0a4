/*
 * The contract to load a rescue type's options and to publish an order from caller-filled params.
 */
package com.example.riderslink.ui.rescue.presenter

import com.lzy.okgo.model.HttpParams

interface IRescueOperatePresenter {
    fun getOrderData(rescue_type: String)
    fun orderCreate(params: HttpParams, car_id: Int, mobile: String, remark: String, rescue_type: String, longitude: Double, latitude: Double)
}
