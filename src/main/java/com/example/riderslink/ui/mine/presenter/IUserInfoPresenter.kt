/*
 * Declares presenter calls for a user's profile page: info, channels, posts, collecting or
 * uncollecting the user, collected items and articles.
 */
package com.example.riderslink.ui.mine.presenter

interface IUserInfoPresenter {

    fun getUserInfo(user_id:Int)

    fun getChannelList(page:Int)

    fun getDynamicList(page:Int, user_id: Int)

    fun collectAdd(user_id: Int)

    fun collectDel(user_id: Int)

    fun getCollectList(page:Int,type:Int)

    fun getArticleList(page:Int)

}
