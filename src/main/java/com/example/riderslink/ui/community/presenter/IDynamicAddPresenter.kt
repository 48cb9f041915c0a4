/*
 * Presenter contract for saving a dynamic with channel, title, content, image list and draft flag,
 * uploading one image file, and loading one dynamic.
 */
package com.example.riderslink.ui.community.presenter

import java.io.File
import java.util.ArrayList

interface IDynamicAddPresenter {
    fun addDynamic(
        channel_id: Int,
        isTop: Int,
        title: String,
        content: String,
        list_image: ArrayList<String>,
        is_draft: Int,
        dynamic_id: Int
    )

    fun upload(image: File, attempt: Int)

    fun getDynamic(dynamic_id: Int)
}
