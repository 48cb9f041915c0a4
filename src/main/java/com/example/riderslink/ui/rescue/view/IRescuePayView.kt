package com.example.riderslink.ui.rescue.view

interface IRescuePayView {

    /**
     * Receives the payment request: WeChat's PayReq fields as JSON, or Alipay's order string.
     */
    fun payResult(result: String)

    fun wechatQueryResult(result: String)
}
