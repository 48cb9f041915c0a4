/*
 * Contract for submitting a refund with a remark and an image list.
 */
package com.example.riderslink.ui.mine.presenter

interface IApplyPresenter {
    fun refund(order_type:Int,order_id:Int,remark:String,images:List<String>)
}
