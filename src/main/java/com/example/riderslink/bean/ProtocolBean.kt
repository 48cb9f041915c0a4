/*
 * Response wrapper with status, message and error code, carrying three protocol text strings in
 * nested Private.
 */
package com.example.riderslink.bean

/**
 * 隐私功能协议bean类
 */
data class ProtocolBean(
    var status: Int,
    var message: String,
    var errorCode: Int,
    var data: Private
) {
    data class Private(
        var private: String,
        var function: String,
        var protocal: String
    ) {
    }
}
