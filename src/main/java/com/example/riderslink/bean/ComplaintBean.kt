/*
 * Parses a JSON array of complaint categories into ComplaintBean items. isCheck is the only var,
 * so it can be changed after parsing.
 */
package com.example.riderslink.bean

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.ArrayList

data class ComplaintBean(val category_id: Int, val name: String, var isCheck: Boolean = false) {

    companion object {
        fun getListData(result: String): ArrayList<ComplaintBean> =
                Gson().fromJson(result, object : TypeToken<ArrayList<ComplaintBean>>() {}.type)
    }

}
