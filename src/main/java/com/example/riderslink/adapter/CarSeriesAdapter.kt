/*
 * Lists car series in a RecyclerView, loading each series image with Glide and showing its series
 * name. Tapping a row ends the host activity with RESULT_OK and an Intent carrying the series and
 * brand ids and names. The brand_name given to the constructor is the same for every row and is
 * added to each result.
 */
package com.example.riderslink.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.example.riderslink.R
import com.example.riderslink.bean.CarSeriesBean

class CarSeriesAdapter(val context: Context, val list: List<CarSeriesBean>, val brand_name: String) : RecyclerView.Adapter<CarSeriesAdapter.MyViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val rootView = LayoutInflater.from(context).inflate(R.layout.item_car_series, parent, false)
        return MyViewHolder(rootView)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.bindData(context, list[position], brand_name)
    }

    /**
     * A nested rather than inner class, so brand_name has to be passed into bindData explicitly
     * instead of being read from the adapter.
     */
    class MyViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        fun bindData(context: Context, carSeriesBean: CarSeriesBean, brand_name: String) {
            Glide.with(context).asBitmap().load(carSeriesBean.image).into(view.findViewById<ImageView>(R.id.item_car_series_iv))

            view.findViewById<TextView>(R.id.item_car_series_tv).text = carSeriesBean.series_name

            // The click casts context to AppCompatActivity, so the adapter must be built with an
            // activity context or a tap throws ClassCastException.
            view.setOnClickListener {
                val intent = Intent()
                intent.putExtra("series_id", carSeriesBean.series_id)
                intent.putExtra("brand_id", carSeriesBean.brand_id)
                intent.putExtra("brand_name", brand_name)
                intent.putExtra("series_name", carSeriesBean.series_name)
                (context as AppCompatActivity).setResult(AppCompatActivity.RESULT_OK, intent)
                // This runs after setResult, so the caller receives these extras with RESULT_OK
                // once this activity closes.
                context.finish()
            }
        }
    }
}
