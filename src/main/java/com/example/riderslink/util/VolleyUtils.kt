/*
 * Sends GET and form POST requests through the application's Volley queue, resolving relative urls
 * and adding the login token as MyOkGoUtil does. No envelope is read and no toast is shown, so a
 * server errorCode such as 9 still lands in onSuccess and the caller must parse it. Volley treats
 * a non-2xx status as an error, so such bodies reach onError rather than onSuccess.
 */
package com.example.riderslink.util

import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.HttpHeaderParser
import com.android.volley.toolbox.StringRequest
import com.example.riderslink.base.MyApplication

/**
 * Requests on Volley's queue ([MyApplication.requestQueue]); url, token header as in [MyOkGoUtil].
 * onSuccess gets the whole body (the envelope), onError Volley's error.
 */
object VolleyUtils {

    interface RequestResultListener {
        fun onSuccess(result: String)
        fun onError(error: VolleyError)
    }

    fun get(url: String, listener: RequestResultListener) = add(Request.Method.GET, url, null, listener)

    fun post(url: String, params: HashMap<String, String>, listener: RequestResultListener) =
        add(Request.Method.POST, url, params, listener)

    private fun add(method: Int, url: String, params: HashMap<String, String>?, listener: RequestResultListener) {
        val request = object : StringRequest(method, MyOkGoUtil.fullUrl(url),
            Response.Listener { listener.onSuccess(it) }, Response.ErrorListener { listener.onError(it) }) {

            // For GET, params is null and Volley sends no body. For POST, the map is form-encoded
            // into the body.
            override fun getParams(): MutableMap<String, String>? = params

            override fun getHeaders(): MutableMap<String, String> {
                // The token is read from the stored login each time headers are built. With no
                // application context or no login, the header is left out.
                val token = MyApplication.thisContext?.let { MyOkGoUtil.token(it) }
                return if (token == null) HashMap() else hashMapOf(MyOkGoUtil.TOKEN_HEADER to token)
            }

            // the server's texts are UTF-8 even where its Content-Type names no charset
            override fun parseNetworkResponse(response: NetworkResponse): Response<String> = Response.success(
                String(response.data, charset(HttpHeaderParser.parseCharset(response.headers, "UTF-8"))),
                HttpHeaderParser.parseCacheHeaders(response))
        }
        // The request is only queued here; the listener runs later, when Volley delivers the
        // response or the error.
        MyApplication.requestQueue.add(request)
    }
}
