/*
 * Contract for loading one brand's car series, page by page.
 */
package com.example.riderslink.ui.mine.presenter

interface ICarSeriesListPresenter {
    fun getSeriesList(brandId:String,page:Int)
}
