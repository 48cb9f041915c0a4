/*
 * Declares presenter calls to load the user's info, submit edited fields as request parameters,
 * and upload an image file.
 */
package com.example.riderslink.ui.mine.presenter

import com.lzy.okgo.model.HttpParams
import java.io.File

interface IUserInfoEditPresenter {

    fun getUserInfo()

    fun editUserInfo(httpParams: HttpParams)

    fun upload(image:File)
}
