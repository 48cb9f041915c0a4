/*
 * Both calls go through MyOkGoUtil and hand only msg.what 0 payloads to ISearchView, as raw
 * strings. Other message codes are ignored.
 */
package com.example.riderslink.ui.consult.presenter

import android.content.Context
import android.os.Handler
import android.os.Message
import com.example.riderslink.base.Api
import com.example.riderslink.ui.consult.view.ISearchView
import com.example.riderslink.util.MyOkGoUtil
import com.lzy.okgo.model.HttpParams

/**
 * Search: the hot keys (SEARCH_KEY's data) and the articles whose title holds the keyword.
 */
class SearchCompl(val context: Context, val iSearchView: ISearchView) : ISearchPresenter {
    override fun getHotKey() {
        // The hot-key request carries no parameters.
        MyOkGoUtil.get(context, Api.SEARCH_KEY, object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                when (msg.what) {
                    0 -> {
                        iSearchView.getHotKeyResult(msg.obj as String)
                    }
                }
            }
        })
    }

    override fun getSearchList(key: String, page: Int) {
        val params = HttpParams()
        params.put("keyword", key)
        params.put("page", page)
        // Pages hold 10 articles. page is passed through as given, so the caller keeps count of
        // which page comes next.
        params.put("limit", 10)
        // Uses getData rather than get, the form here that takes HttpParams.
        MyOkGoUtil.getData(context, Api.ARTICLE_SEARCH, params, object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                when (msg.what) {
                    0 -> {
                        iSearchView.getSearchListResult(msg.obj as String)
                    }
                }
            }
        })
    }
}
