package com.example.riderslink.util

import android.content.Context

object AppUtils {

    /** Whether the device shows an on-screen navigation bar (the system's own setting). */
    fun checkDeviceHasNavigationBar(context: Context): Boolean {
        val id = context.resources.getIdentifier("config_showNavigationBar", "bool", "android")
        return id > 0 && context.resources.getBoolean(id)
    }
}
