/*
 * Presenter contract for loading order details, filing a complaint with image URLs and uploading
 * single images tagged by attempt.
 */
package com.example.riderslink.ui.mine

import java.io.File

interface IEvaluatePresenter {

    fun getOrderDetail(order_id: Int, order_type: Int)
    fun addComplaint(order_id: Int,
                     content: String,
                     comment_image: ArrayList<String>, order_type: Int)
    fun upload(image : File, attempt: Int)
}
