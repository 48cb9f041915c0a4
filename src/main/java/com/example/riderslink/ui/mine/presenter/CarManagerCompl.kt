/*
 * Manages the user's cars: each method sends one request through MyOkGoUtil and hands the String
 * in msg.obj to the matching ICarManagerView method. A message whose what is not 0 is dropped, so
 * the view gets no call for it.
 */
package com.example.riderslink.ui.mine.presenter

import android.content.Context
import android.os.Handler
import android.os.Message

import com.example.riderslink.base.Api
import com.example.riderslink.ui.mine.view.ICarManagerView
import com.example.riderslink.util.MyOkGoUtil

/**
 *@Description 车辆管理
 */
class CarManagerCompl(val context: Context,val iCarManagerView: ICarManagerView): ICarManagerPresenter {
    override fun getCarList() {
        // Handler() binds to the calling thread's Looper, so these methods must be called from the
        // main thread or another thread with a Looper.
        MyOkGoUtil.get(context, Api.CAR_ADD,object:Handler(){
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                if(msg.what==0){
                    iCarManagerView.getCarListResult(msg.obj as String)
                }
            }
        })
    }

    override fun deleteCar(car_id: Int) {
        // The car id is a path segment, not a parameter; id 7 sends DELETE to Api.CAR_ADD + "/7".
        MyOkGoUtil.delete(context,Api.CAR_ADD+"/"+car_id,object:Handler(){
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                if(msg.what==0){
                    iCarManagerView.deleteCar(msg.obj as String)
                }

            }
        })
    }

    override fun setDefault(car_id: Int) {
        // setDefault uses a GET with the id in the path, the same way as deleteCar.
        MyOkGoUtil.get(context,Api.CAR_DEFAULT+"/"+car_id,object:Handler(){
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                if(msg.what==0){
                    iCarManagerView.setDefaultCar(msg.obj as String)
                }

            }
        })
    }
}
