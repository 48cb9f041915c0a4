package com.example.riderslink.ui.mine.view

/**
 * Receives each uploaded image's answer (`{url}`) as an unparsed string.
 */
interface IRefundApplyView {

    fun uploadResult(result: String)
}
