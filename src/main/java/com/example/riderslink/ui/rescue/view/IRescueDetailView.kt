/*
 * Declares one callback that hands its implementer the order detail result as a string.
 */
package com.example.riderslink.ui.rescue.view

interface IRescueDetailView {

    fun getOrderDetailResult(result: String)
}
