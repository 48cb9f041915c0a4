/*
 * Contract for listing cars, deleting one and marking a default car.
 */
package com.example.riderslink.ui.mine.presenter

interface ICarManagerPresenter {
    fun getCarList()

    fun deleteCar(car_id:Int)

    fun setDefault(car_id:Int)
}
