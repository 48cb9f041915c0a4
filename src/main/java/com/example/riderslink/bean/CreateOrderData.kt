/*
 * Wraps an order-creation response's status, message, error code and payload as a data class.
 */
package com.example.riderslink.bean

data class CreateOrderData(val status: Int,
                           val message: String,
                           val errorCode: Int,
                           val data: Data)
