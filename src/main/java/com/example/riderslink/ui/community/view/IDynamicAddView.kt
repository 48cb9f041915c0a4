/*
 * View callbacks for dynamic add, upload with attempt count, and errors.
 */
package com.example.riderslink.ui.community.view

interface IDynamicAddView {

    fun addDynamicResult(result: String)

    fun uploadResult(result: String, attempt: Int)

    fun getDynamicResult(result: String)

    fun onError()
}
