/*
 * Contract for listing drafts and deleting one by dynamic_id.
 */
package com.example.riderslink.ui.mine.presenter

interface IDraftListPresenter {
    fun getDraftList()

    fun delDraft(dynamic_id:Int)
}
