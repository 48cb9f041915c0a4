package com.example.riderslink.ui.consult.view

interface IReportView {
    //投诉类型
    fun getCategoryListResult(result: String)
    //提交举报
    fun addComplaintResult(result: String)
    //上传图片 (attempt: the submit that started the upload)
    fun uploadResult(result: String, attempt: Int)
}
