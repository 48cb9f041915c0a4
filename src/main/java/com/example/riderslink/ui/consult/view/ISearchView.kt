/*
 * Receives search results and hot keys as raw payload strings.
 */
package com.example.riderslink.ui.consult.view

interface ISearchView {
    fun getSearchListResult(result: String)
    fun getHotKeyResult(result: String)
}
