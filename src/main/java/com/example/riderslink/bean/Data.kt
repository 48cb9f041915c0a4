/*
 * Holds one rescue record, with most fields kept as raw Gson JsonObject trees rather than typed
 * values.
 */
package com.example.riderslink.bean

import com.google.gson.JsonObject

data class Data(
    val rescue_type: String,
    val rescue_ambient:List<String> ,
    val rescue_scene: JsonObject,
    var is_spare_tire: JsonObject,
    var gasoline_no: JsonObject,
    var gasoline_price: JsonObject,
    var key_status: JsonObject,
    var failure_type: JsonObject
)
