package com.example.riderslink.ui.rescue.view

interface IRescueListView {

    fun getRescueListResult(result: String)

    /**
     * Receives the quotes of the order (a JSON array), or "" when the request failed.
     */
    fun getOfferShopListResult(result: String)
}
