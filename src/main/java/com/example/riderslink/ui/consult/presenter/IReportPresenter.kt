/*
 * Declares loading the complaint list, submitting a complaint with image strings, and uploading
 * one optional file.
 */
package com.example.riderslink.ui.consult.presenter

import java.io.File
import java.util.ArrayList

interface IReportPresenter {
    fun getComplaintList()
    fun addComplaint(category_id:Int,content:String, article_id:Int, list_image:ArrayList<String>,type:Int)
    fun upload(image:File?, attempt:Int)
}
