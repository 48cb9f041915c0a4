@file:JvmName("ConsultHeadlineFragmentKt")

package com.example.riderslink.ui.consult

/**
 * Keys shared by newInstance and onCreate; both sides must use the same constant.
 */
internal const val ARG_PARAM1 = "param1"
internal const val ARG_PARAM2 = "param2"
