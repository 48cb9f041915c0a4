/*
 * Lists the user's cars, each row with brand name, plate text, round-cropped logo, edit and delete
 * actions and a default-car checkbox. The adapter is itself the view for a CarManagerCompl
 * presenter: delete and set-default requests go to the presenter, which answers through deleteCar
 * and setDefaultCar. Deletion relies on click_position being stored before deleteCar arrives.
 * Keeping a single default relies on preBtn holding the checkbox currently shown as default. When
 * isBack is true, tapping a row returns that car to the hosting CarManagerActivity as its result.
 */
package com.example.riderslink.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.example.riderslink.R
import com.example.riderslink.bean.BrandBean
import com.example.riderslink.bean.CarBean
import com.example.riderslink.dialog.PromptDialog
import com.example.riderslink.ui.mine.CarAddActivity
import com.example.riderslink.ui.mine.CarManagerActivity
import com.example.riderslink.ui.mine.presenter.CarManagerCompl
import com.example.riderslink.ui.mine.presenter.ICarManagerPresenter
import com.example.riderslink.ui.mine.view.ICarManagerView

class CarManagerAdapter(val context: Context, val list: ArrayList<CarBean>,val isBack:Boolean) :
    RecyclerView.Adapter<CarManagerAdapter.MyViewHolder>(), ICarManagerView {
    /**
     * Passing this makes the adapter receive the presenter's callbacks.
     */
    var iCarManagerPresenter: ICarManagerPresenter = CarManagerCompl(context, this)

    inner class MyViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        fun bindData(context: Context,carBean:CarBean,iCarManagerPresenter: ICarManagerPresenter,position:Int,isBack:Boolean){
            view.findViewById<TextView>(R.id.item_carmanager_name).text = carBean.brand_name
            // Region name, region number and car number are joined with no separator to form the
            // plate text.
            view.findViewById<TextView>(R.id.carInfo).text =("${carBean.region_name}${carBean.region_no}${carBean.car_num}")
            val brand :BrandBean ?= carBean.brand
            brand?.let {
                // Only a non-empty logo URL is loaded; with a null brand or an empty logo the icon
                // is left as it is.
                if(it.brand_logo!=""){
                    Glide.with(context).load(it.brand_logo).apply(RequestOptions.bitmapTransform(CircleCrop())).into(view.findViewById<ImageView>(R.id.icon))
                }
            }



            view.findViewById<TextView>(R.id.item_carmanager_edit).setOnClickListener {
                // Opens the add screen in "edit" mode with this car, through the host cast to
                // AppCompatActivity.
                CarAddActivity.startAddCarActivityForResult(context as AppCompatActivity,"edit",carBean)
            }

            view.findViewById<ImageView>(R.id.item_carmanager_delete).setOnClickListener {
                var promptDialog = PromptDialog(context)
                promptDialog.show()
                promptDialog.setTitle("确定删除？")
                promptDialog.setLeftOnBtnClickListener {
                    promptDialog.dismiss()
                }
                promptDialog.setRightOnBtnClickListener {
                    promptDialog.dismiss()
                    // deleteCar receives only a result string, so the row to remove is remembered
                    // here; confirming on row 2 stores 2 before the delete request for car_id is
                    // sent.
                    click_position = position
                    iCarManagerPresenter.deleteCar(carBean.car_id)
                }
            }

            // When opened for picking a car, return the tapped car to the caller
            view.setOnClickListener {
                // Only a picking screen returns the car, under the key "car"; otherwise the row
                // tap does nothing, and the context must be a CarManagerActivity.
                if(isBack){
                    var intent = Intent().apply {
                        putExtra("car",carBean)
                    }
                    (context as CarManagerActivity).setResult(Activity.RESULT_OK, intent)
                    context.finish()
                }
            }

            // State comes from is_default, and non-default rows are re-enabled because a recycled
            // view may carry another row's locked box; the default row's box is kept as preBtn so
            // a later click can clear it.
            if (carBean.is_default == 1) {
                view.findViewById<CheckBox>(R.id.checkBox).isChecked = true
                view.findViewById<CheckBox>(R.id.checkBox).isEnabled = false
                preBtn = view.findViewById<CheckBox>(R.id.checkBox)
            } else {
                view.findViewById<CheckBox>(R.id.checkBox).isChecked = false
                view.findViewById<CheckBox>(R.id.checkBox).isEnabled = true
            }

            // Checking a box makes it the only default, in the list too, so a row bound again
            // shows it. The previous box is unchecked and re-enabled, this one is locked so it
            // cannot be unchecked, and then the presenter is told.
            view.findViewById<CheckBox>(R.id.checkBox).setOnClickListener {
                if (view.findViewById<CheckBox>(R.id.checkBox).isChecked) {
                    preBtn?.isChecked = false
                    preBtn?.isEnabled = true
                    view.findViewById<CheckBox>(R.id.checkBox).isChecked = true
                    view.findViewById<CheckBox>(R.id.checkBox).isEnabled = false
                    preBtn = view.findViewById<CheckBox>(R.id.checkBox)
                    list.forEach { it.is_default = 0 }
                    carBean.is_default = 1
                    iCarManagerPresenter.setDefault(carBean.car_id)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_carmanager, parent, false)
        return MyViewHolder(view)
    }

    /**
     * The checkbox now shown as default; it stays null until a default row is bound or a box is
     * clicked.
     */
    var preBtn: CheckBox ?= null
    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            // holder.adapterPosition is passed and becomes the index the delete handler stores.
            holder.bindData(context, list[position], iCarManagerPresenter,holder.adapterPosition,isBack)
    }


    /**
     * Required by ICarManagerView; this adapter does nothing with the list result.
     */
    override fun getCarListResult(result: String) {

    }

    var click_position = 0
    /**
     * The result string is not inspected. With 5 cars and click_position 1, item 1 is removed and
     * rows 1 to 3 of the remaining 4 are rebound (4 − 1 = 3).
     */
    override fun deleteCar(result: String) {
        list.removeAt(click_position)
        notifyItemRemoved(click_position)
        // Rebind the shifted rows so their captured positions stay current
        notifyItemRangeChanged(click_position, list.size - click_position)
    }

    /**
     * Only a toast is shown here, since the checkboxes and list were already updated when the box
     * was clicked.
     */
    override fun setDefaultCar(result: String) {
        Toast.makeText(context,"设置成功",Toast.LENGTH_SHORT).show()
    }

}
