/*
 * Holds one draft record's author, text, counters, is_ fields, channel and images as a mutable
 * data class.
 */
package com.example.riderslink.bean

/**
 * Only channel_name is nullable, so every other field must be given on construction; equals and
 * copy cover all twenty fields, and copy shares the same images list.
 */
data class DraftDetailsBean(var user_name:String,
                        var user_id:Int,
                        var title:String,
                        var thumbs:Int,
                        var talk:Int,
                        var sort:Int,
                        var share:Int,
                        var is_topic:Int,
                        var is_thumbs:Int,
                        var is_hidden:Int,
                        var is_draft:Int,
                        var is_collection:Int,
                        var identity:String,
                        var dynamic_id:Int,
                        var create_time:String,
                        var content:String,
                        var collection:Int,
                        var channel_id:Int,
                        var channel_name:String?,
                        var images:MutableList<String>)
