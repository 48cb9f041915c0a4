/*
 * Single callback that delivers an order detail result as a String.
 */
package com.example.riderslink.ui.mine.view

interface IOrderDetailView {

    fun getOrderDetailResult(result: String)

}
