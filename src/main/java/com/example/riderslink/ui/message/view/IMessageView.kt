/*
 * Callback that receives the unparsed message-count response string.
 */
package com.example.riderslink.ui.message.view

interface IMessageView {
    fun getMessageCountResult(result:String)
}
