package com.example.riderslink.ui.mine.view

/**
 * onError carries no detail. The other callbacks get raw response strings.
 */
interface IFeedbackView {

    //上传图片 (attempt: the submit that started the upload)
    fun uploadResult(result: String, attempt: Int)

    //意见反馈
    fun suggestResult(result: String)

    //请求错误
    fun onError()

}
