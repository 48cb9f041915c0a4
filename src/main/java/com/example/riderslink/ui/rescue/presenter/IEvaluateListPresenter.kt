/*
 * The contract a view calls to request one page of evaluations.
 */
package com.example.riderslink.ui.rescue.presenter

interface IEvaluateListPresenter {
    fun getEvaluateList(order_id: String, order_type: String, list_type: Int, page: Int)
}
