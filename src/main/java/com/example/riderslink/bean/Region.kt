/*
 * Plain region record pairing a numeric id with its name.
 */
package com.example.riderslink.bean

data class Region(
    val region_id: Int,
    val region_name: String
) {
}
