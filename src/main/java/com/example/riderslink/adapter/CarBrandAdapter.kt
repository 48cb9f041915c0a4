/*
 * Displays car brands in a RecyclerView, with a letter header on the first row of each run of
 * brands sharing a first_initial, plus a logo loaded through Glide and the brand name.
 * onCreateViewHolder inflates the row layout. onBindViewHolder hands the holder the whole list and
 * the position, so bindData can compare the row with the one above it. Tapping a row opens the
 * series list for that brand, and getInitialPosition lets a caller map a letter to the row where
 * that letter's group starts.
 */
package com.example.riderslink.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.example.riderslink.R
import com.example.riderslink.bean.CarBrandBean
import com.example.riderslink.ui.mine.CarSeriesListActivity

class CarBrandAdapter(val context: Context, val list: List<CarBrandBean>) :
    RecyclerView.Adapter<CarBrandAdapter.MyViewHolder>() {

    private var initialSet = HashMap<String, Int>()
    /**
     * Scans from the top and returns the first index whose first_initial equals the letter, so
     * with initials A, A, B a query for "B" gives 2; returns null when nothing matches or the list
     * is empty.
     */
    fun getInitialPosition(initial: String): Int? {
        list.forEachIndexed { index, carBrandBean ->
            if (initial == carBrandBean.first_initial) {
                return index
            }
        }
        return null
    }

    class MyViewHolder(val view: View, val context: Context) : RecyclerView.ViewHolder(view) {
        fun bindData(
            context: Context,
            carBrandBean: CarBrandBean,
            position: Int,
            list: List<CarBrandBean>
        ) {
            // The letter header is only shown on the first item of each initial group
            if (position < list.size) {
                // Row 0 has no row above it, so it always shows its letter; later rows compare
                // with the row above, which groups correctly only when the list is sorted by
                // initial.
                if (position != 0) {
                    if (list[position].first_initial == list[position - 1].first_initial) {
                        // GONE is set explicitly because a recycled view may still be VISIBLE from
                        // an earlier row.
                        view.findViewById<TextView>(R.id.item_car_brand_letter).visibility = View.GONE
                    } else {
                        view.findViewById<TextView>(R.id.item_car_brand_letter).visibility = View.VISIBLE
                        view.findViewById<TextView>(R.id.item_car_brand_letter).text =
                            list[position].first_initial
                    }
                } else {
                    view.findViewById<TextView>(R.id.item_car_brand_letter).visibility = View.VISIBLE
                    view.findViewById<TextView>(R.id.item_car_brand_letter).text =
                        list[position].first_initial
                }
            }
            Glide.with(context)
                .asBitmap()
                .load(carBrandBean.brand_logo)
                .into(view.findViewById<ImageView>(R.id.item_car_brand_logo))
            view.findViewById<TextView>(R.id.item_car_brand_name).text = carBrandBean.brand_name

            view.setOnClickListener {
                // The context is cast to AppCompatActivity, so the adapter must be built with an
                // activity context or this tap throws.
                CarSeriesListActivity.startCarSeriesListActivity(
                    context as AppCompatActivity,
                    carBrandBean.brand_id,
                    carBrandBean.brand_name
                )
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_car_brand, parent, false)
        return MyViewHolder(view, context)
    }

    override fun getItemCount(): Int {
        return list.size
    }


    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.bindData(context, list[position], position, list)
    }
}
