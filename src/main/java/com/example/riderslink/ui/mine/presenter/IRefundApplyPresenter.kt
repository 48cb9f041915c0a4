/*
 * Contract for requesting an order refund and uploading one image.
 */
package com.example.riderslink.ui.mine.presenter

import java.io.File

interface IRefundApplyPresenter {

    fun orderRefund(order_id:String)

    fun upload(image: File, attempt: Int)
}
