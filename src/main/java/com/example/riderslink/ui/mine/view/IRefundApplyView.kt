package com.example.riderslink.ui.mine.view

/**
 * Receives each uploaded image's answer (`{url}`) as an unparsed string, with the submit attempt
 * that started the upload.
 */
interface IRefundApplyView {

    fun uploadResult(result: String, attempt: Int)
}
