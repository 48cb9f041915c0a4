/*
 * Contract for loading one order by its id and order type.
 */
package com.example.riderslink.ui.mine.presenter

interface IOrderDetailPresenter {
    fun getOrderDetail(order_id:Int,order_type:Int)
}
