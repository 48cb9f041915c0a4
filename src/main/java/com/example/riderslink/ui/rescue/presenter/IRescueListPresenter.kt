/*
 * The contract to load an order's shop quotes with sort and order parameters.
 */
package com.example.riderslink.ui.rescue.presenter

interface IRescueListPresenter {
    fun getOfferShopList(order_id: String, sort: Int, order: Int)
}
