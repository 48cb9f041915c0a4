/*
 * Callbacks for the user page: onError plus one result per request for profile, the four lists and
 * collect add or remove, each result as a String.
 */
package com.example.riderslink.ui.mine.view

interface IUserInfoView {

    //加载错误
    fun onError()

    //获取个人信息
    fun getUserInfoResult(result: String)

    //获取用户动态列表
    fun getDynamicListResult(result: String)

    //获取收藏列表
    fun getCollectListResult(result: String)

    //获取文章列表
    fun getArticleListResult(result: String)

    //获取频道列表
    fun getChannelListResult(result: String)

    //取消收藏
    fun collectDelResult(result: String)

    //添加收藏
    fun collectAddResult(result: String)

 }
