package com.example.riderslink.bean

/**
 * 搜索结果
 */
class SearchResultBean (
    val title: String,
    val data: MutableList<String>,
    val use: String
){
}
