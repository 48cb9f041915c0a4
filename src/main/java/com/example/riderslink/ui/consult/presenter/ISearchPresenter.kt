/*
 * Declares loading hot search keys and a paged search by keyword.
 */
package com.example.riderslink.ui.consult.presenter

interface ISearchPresenter {
    fun getHotKey()
    fun getSearchList(key:String,page:Int)
}
