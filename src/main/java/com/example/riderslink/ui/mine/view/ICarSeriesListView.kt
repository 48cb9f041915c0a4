/*
 * Callback that delivers the series list result to its screen as a String.
 */
package com.example.riderslink.ui.mine.view

interface ICarSeriesListView {

    //获取车型系列
    fun getSeriesListResult(result: String)

}
