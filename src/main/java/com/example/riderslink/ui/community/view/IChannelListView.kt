/*
 * View callback receiving the channel list as a raw response string.
 */
package com.example.riderslink.ui.community.view

interface IChannelListView {

    fun getChannelListResult(result:String)
}
