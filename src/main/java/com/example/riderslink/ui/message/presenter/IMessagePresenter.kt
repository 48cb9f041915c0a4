/*
 * Contract for requesting the message count of a single message type.
 */
package com.example.riderslink.ui.message.presenter

interface IMessagePresenter {
    fun getMessageCount(message_type:Int)
}
