/*
 * Callbacks for adding or editing a car, one per request, each receiving its result as a String.
 */
package com.example.riderslink.ui.mine.view

interface ICarAddView {

    //获取品牌车型
    fun getCarBrandResult(result: String)


    //获取地址分区
    fun getCarRegionResult(result: String)


    //新增汽车
    fun addCarResult(result :String)

    //编辑汽车
    fun editCarResult(result: String)

}
