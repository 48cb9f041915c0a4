package com.example.riderslink.ui.mine.view

/**
 * Declares no callbacks, so implementing it adds no required methods.
 */
interface IRefundApplyView {

}
