/*
 * Contract for posting feedback and uploading one image with an attempt value.
 */
package com.example.riderslink.ui.mine.presenter

import java.io.File
import java.util.ArrayList

interface IFeedbackPresenter{
    fun suggest(content:String,contract:String,list_image: ArrayList<String>)
    fun upload(image: File, attempt: Int)
}
