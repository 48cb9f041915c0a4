package com.example.riderslink.ui.mine.presenter

interface IRefundApplyPresenter {

    /**
     * order_id is a String here, while IApplyPresenter.refund takes an Int.
     */
    fun orderRefund(order_id:String)
}
