/*
 * Pairs an image URL with a save flag, which defaults to true.
 */
package com.example.riderslink.bean

data class ImageBean(
    val image_url:String,
    val isSave: Boolean) {
    constructor(image_url:String):this(image_url, true)
}
