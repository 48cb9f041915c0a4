/*
 * Callback that receives the unparsed message-list response string.
 */
package com.example.riderslink.ui.message.view

interface IMessageListView {
    fun getMessageListResult(result:String)
}
