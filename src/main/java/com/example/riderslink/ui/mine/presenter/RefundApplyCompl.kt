package com.example.riderslink.ui.mine.presenter

import android.content.Context
import com.example.riderslink.ui.mine.view.IRefundApplyView

/**
 * Presenter for the refund-application screen, tied to one view.
 */
class RefundApplyCompl(val context: Context,val iRefundApplyView: IRefundApplyView):IRefundApplyPresenter {

    override fun orderRefund(order_id: String) {
    }
}
