package com.example.riderslink.ui.rescue.view

interface IRescueOperateView {

    /**
     * Receives the options of the requested rescue type (the data object) as an unparsed string.
     */
    fun getOrderDataResult(result: String)

    /**
     * Receives the created order (the data object) as an unparsed string.
     */
    fun orderCreateResult(result: String)
}
