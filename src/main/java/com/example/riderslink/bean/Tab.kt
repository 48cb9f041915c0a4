/*
 * Holds eight Int fields named for actions such as cancel, pay, refund and view.
 */
package com.example.riderslink.bean

data class Tab(
    val is_cancel: Int,
    val is_comment: Int,
    val is_commit: Int,
    val is_del: Int,
    val is_pay: Int,
    val is_pay_lst: Int,
    val is_refund: Int,
    val is_view: Int
)
