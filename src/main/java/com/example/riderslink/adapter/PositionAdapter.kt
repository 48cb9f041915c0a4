/*
 * Lists place results by name and address, and a tap returns the chosen place to the activity that
 * opened the search. The row click builds a result Intent, hides the soft keyboard and finishes
 * the activity, so the adapter works only when its context is a RescueSearchActivity.
 */
package com.example.riderslink.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.riderslink.R
import com.example.riderslink.bean.PositionBean
import com.example.riderslink.ui.rescue.RescueSearchActivity

class PositionAdapter(val context: Context, val list: List<PositionBean>) :
    RecyclerView.Adapter<PositionAdapter.MyViewHolder>() {

    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): MyViewHolder {
        return MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_position, p0, false))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(p0: MyViewHolder, p1: Int) {
        p0.bindData(context, list.get(p1))
    }

    inner class MyViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        fun bindData(context: Context, positionBean: PositionBean) {
            view.findViewById<TextView>(R.id.item_position_name).text = positionBean.name
            view.findViewById<TextView>(R.id.item_position_address).text = positionBean.address

            // setResult must run before finish so the caller receives RESULT_OK with the name,
            // latitude and longitude extras. The cast throws if the context is any other kind of
            // activity.
            view.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    var intent = Intent()
                    intent.putExtra("name", positionBean.name)
                    intent.putExtra("latitude", positionBean.latitude)
                    intent.putExtra("longitude", positionBean.longitude)
                    (context as RescueSearchActivity).setResult(Activity.RESULT_OK, intent)
                    var imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    // peekDecorView returns null while the window has no decor view yet, so the
                    // keyboard is hidden only when a window token can exist.
                    var token = context.getWindow().peekDecorView()
                    if (null != token) {
                        imm.hideSoftInputFromWindow(token.getWindowToken(), 0)
                    }
                    context.finish()
                }

            })


        }
    }


}
