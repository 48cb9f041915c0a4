/*
 * Contract for loading car brands one page at a time.
 */
package com.example.riderslink.ui.mine.presenter

interface ICarBrandListPresenter {

    fun getBrandList(page:Int)
}
