/*
 * Describes one banner entry parsed from JSON, where Gson maps each key to the property with the
 * same name.
 */
package com.example.riderslink.bean

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

data class BannerBean(val article_id: Int,
                      val author: String,
                      val create_time: String,
                      val name: String,
                      val share: Int,
                      val synopsis: String,
                      val talk: Int,
                      val title_picture: String,
                      val view: Int,
                      val video_url: String,
                      val is_video:Int,
                      val time_show:String)
{
    companion object{

        /**
         * Parses a JSON array into a list of BannerBean. The TypeToken carries the List element
         * type, so each array element becomes one BannerBean.
         */
        fun getData(result:String):List<BannerBean>{
            return Gson().fromJson(
                result,
                object : TypeToken<List<BannerBean>>() {}.type
            )
        }
    }

}
