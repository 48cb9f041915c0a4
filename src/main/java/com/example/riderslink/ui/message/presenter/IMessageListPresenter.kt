/*
 * Contract for requesting one page of messages filtered by message type and status.
 */
package com.example.riderslink.ui.message.presenter

interface IMessageListPresenter {
    fun getMessageList(page:Int,message_type:Int,pk_status:Int)
}
