/*
 * Contract for paging orders and cancelling, confirming or deleting one.
 */
package com.example.riderslink.ui.mine.presenter

interface IOrderPresenter {

    fun getOrderList(page:Int,order_type:Int,status:Int)

    fun orderCancel(order_id:String)

    fun orderSure(order_id:String)

    fun orderDelete(order_id:String)
}
