package com.example.riderslink.ui.rescue.view

interface IEvaluateListView {

    /**
     * Receives the evaluations (a JSON array) as an unparsed string.
     */
    fun getEvaluateListResult(result: String)
}
