/*
 * Contract for adding or editing a car; editCar takes addCar's fields plus car_id, and brand and
 * region lists load separately.
 */
package com.example.riderslink.ui.mine.presenter

interface ICarAddPresenter{

    fun addCar( car_num: String, brand_id: Int, car_type: Int, car_color: String, region_id: String, region_no: String, series_id: String)
    fun editCar(car_id:Int, car_num:String, brand_id:Int, car_type:Int, car_color:String, region_id:String, region_no:String, series_id:String)
    fun getCarBrand()
    fun getCarRegion()
}
