/*
 * Data holder for a status, a message and an error code.
 */
package com.example.riderslink.bean

data class BaseBean(
    var status: Int,
    var message: String,
    var errorCode: Int
)
