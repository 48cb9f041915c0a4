/*
 * The contract a screen calls to load one order's detail.
 */
package com.example.riderslink.ui.rescue.presenter

interface IRescueDetailPresenter {
    fun getOrderDetail(order_id: String)
}
