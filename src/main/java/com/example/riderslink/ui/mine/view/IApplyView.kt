/*
 * Callback through which the refund result reaches the screen as a String.
 */
package com.example.riderslink.ui.mine.view

interface IApplyView {

    fun refundResult(result: String)

}
