/*
 * Callback that delivers the brand list result to its screen as a String.
 */
package com.example.riderslink.ui.mine.view

interface ICarBrandListView {

    //获取车型品牌
    fun getBrandListResult(result: String)

}
