/*
 * Car list, set-default and delete results, each handed to the screen as a String.
 */
package com.example.riderslink.ui.mine.view

interface ICarManagerView {

    //获取车辆信息列表
    fun getCarListResult(result: String)


    //设为默认车辆
    fun setDefaultCar(result: String)


    //删除车辆
    fun deleteCar(result: String)


}
