/*
 * Order list, cancel, confirm and delete results, each handed to the screen as a String.
 */
package com.example.riderslink.ui.mine.view

interface IOrderView {

    //获取订单列表
    fun getOrderListResult(result: String)

    //取消订单
    fun orderCancelResult(result: String)

    //订单确认

    fun orderSureResult(result: String)
    //订单删除

    fun orderDeleteResult(result: String)

}
