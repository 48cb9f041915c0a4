package com.example.riderslink.ui.mine.view

interface IEvaluateView {

    //加载错误
    fun onError()

    /**
     * Upload response, passed unparsed like the other callbacks, with the submit attempt that
     * started the upload.
     */
    fun uploadResult(result: String, attempt: Int)

    //获取用户订单详情
    fun getOrderDetailResult(result: String)

    //发起申诉
    fun addComplaintResult(result: String)

}
