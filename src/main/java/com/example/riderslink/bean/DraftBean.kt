/*
 * Models a saved draft with two mutable selection flags that default to false, and uses Gson to
 * parse a JSON array string into a list of these drafts.
 */
package com.example.riderslink.bean

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.Serializable

data class DraftBean(
    val dynamic_id: Int,
    val edit_time_show: String,
    val title: String,
    val top_image: String,
    val update_time: Int,
    var is_Check: Boolean = false,//是否选中删除
    var is_Show: Boolean = false//是否显示删除的选择按钮
): Serializable{
    companion object {
        fun getListData(result: String): ArrayList<DraftBean> {
            // The anonymous TypeToken subclass carries the generic ArrayList<DraftBean> type, so
            // Gson builds typed elements.
            return Gson().fromJson<ArrayList<DraftBean>>(
                result,
                object : TypeToken<ArrayList<DraftBean>>() {}.type
            )
        }
    }
}
