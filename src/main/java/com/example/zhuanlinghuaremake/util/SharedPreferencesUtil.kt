package com.example.zhuanlinghuaremake.util

import android.content.Context

/**
 * The app's stored values: the login info (LoginBean JSON, holds the token), the cached profile
 * (UserBean JSON) and the search history. "" means none.
 */
object SharedPreferencesUtil {

    private const val NAME = "riderslink"
    private const val LOGIN_INFO = "login_info"
    private const val USER_INFO = "user_info"
    private const val KEY_WORD = "key_word"

    private fun sp(context: Context) = context.getSharedPreferences(NAME, Context.MODE_PRIVATE)

    fun getLoginInfo(context: Context): String = sp(context).getString(LOGIN_INFO, "") ?: ""

    fun setLoginInfo(context: Context, value: String) = sp(context).edit().putString(LOGIN_INFO, value).apply()

    fun getUserInfo(context: Context): String = sp(context).getString(USER_INFO, "") ?: ""

    fun setUserInfo(context: Context, value: String) = sp(context).edit().putString(USER_INFO, value).apply()

    fun getKeyWord(context: Context): String = sp(context).getString(KEY_WORD, "") ?: ""

    fun setKeyWord(context: Context, value: String) = sp(context).edit().putString(KEY_WORD, value).apply()
}
