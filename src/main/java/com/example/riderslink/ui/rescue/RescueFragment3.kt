package com.example.riderslink.ui.rescue

/**
 * Keys for this fragment's argument bundle.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
