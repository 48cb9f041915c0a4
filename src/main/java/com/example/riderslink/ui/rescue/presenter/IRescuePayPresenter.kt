/*
 * The contract to request payment of an order by type and shop.
 */
package com.example.riderslink.ui.rescue.presenter

interface IRescuePayPresenter {
    fun pay(order_id: String, pay_type: Int, shop_id: Int)
}
