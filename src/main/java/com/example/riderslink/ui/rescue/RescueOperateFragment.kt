package com.example.riderslink.ui.rescue

/**
 * Keys under which arguments are stored in the fragment's Bundle.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
