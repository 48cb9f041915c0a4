package com.example.riderslink.util

import android.content.Context
import android.os.Handler
import android.widget.Toast
import com.example.riderslink.base.Api
import com.example.riderslink.bean.LoginBean
import com.example.zhuanlinghuaremake.util.SharedPreferencesUtil
import com.google.gson.JsonParser
import com.lzy.okgo.model.HttpParams
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import java.io.IOException

/**
 * The app's requests (OkGo's helpers, sent with OkHttp: OkGo isn't served).
 *
 * Contract with the backend:
 * - a relative url gets [Api.BASE_URL] in front when the request is made; an absolute one
 *   (`http://`, `https://`) is sent as it is;
 * - the token of the stored login (the LoginBean JSON in SharedPreferencesUtil's login info) goes
 *   with every request in the header `token` ([TOKEN_HEADER]); no header while logged out;
 * - params go as a form (POST, PUT), as multipart when a File is among them, or in the query (GET);
 * - the answer is the envelope `{status, message, errorCode, data}`, read whatever the HTTP status.
 *
 * Results come back on the caller's Handler: `what == 0` with `data` as a String ("" for null);
 * `what == 9` when the server answers errorCode 9 ([NOT_LOGGED_IN]: no token, or not valid);
 * any other errorCode shows the server's message and comes back as `what == errorCode`;
 * no answer at all (or no envelope) shows "网络连接失败" and comes back as `what == -1`.
 */
object MyOkGoUtil {

    const val TOKEN_HEADER = "token"
    const val NOT_LOGGED_IN = 9

    private val client = OkHttpClient()

    fun post(context: Context, url: String, params: HttpParams, handler: Handler) =
        send(context, "POST", url, params, handler)

    fun put(context: Context, url: String, params: HttpParams, handler: Handler) =
        send(context, "PUT", url, params, handler)

    fun get(context: Context, url: String, handler: Handler) = send(context, "GET", url, null, handler)

    fun getData(context: Context, url: String, params: HttpParams, handler: Handler) =
        send(context, "GET", url, params, handler)

    fun getJsonObject(context: Context, url: String, handler: Handler) = send(context, "GET", url, null, handler)

    fun getJsonObjectData(context: Context, url: String, params: HttpParams, handler: Handler) =
        send(context, "GET", url, params, handler)

    fun delete(context: Context, url: String, handler: Handler) = send(context, "DELETE", url, null, handler)

    /** A relative path is taken from [Api.BASE_URL] as it stands now. */
    fun fullUrl(url: String): String = if (url.startsWith("http://") || url.startsWith("https://")) url else Api.BASE_URL + url

    /** The stored login's token, or null while logged out. */
    fun token(context: Context): String? {
        val loginInfo = SharedPreferencesUtil.getLoginInfo(context)
        return if (loginInfo.isEmpty()) null else LoginBean.getData(loginInfo).token
    }

    private fun send(context: Context, method: String, url: String, params: HttpParams?, handler: Handler) {
        val builder = Request.Builder()
        token(context)?.let { builder.header(TOKEN_HEADER, it) }
        if (method == "GET") {
            val httpUrl = HttpUrl.get(fullUrl(url)).newBuilder()
            params?.urlParamsMap?.forEach { (key, values) -> values.forEach { httpUrl.addQueryParameter(key, it) } }
            builder.url(httpUrl.build()).get()
        } else {
            builder.url(fullUrl(url)).method(method, params?.let { body(it) } ?: FormBody.Builder().build())
        }
        client.newCall(builder.build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) = fail(context, handler, -1, "网络连接失败")

            override fun onResponse(call: Call, response: Response) {
                val envelope = try {
                    JsonParser.parseString(response.body()!!.string()).asJsonObject
                } catch (e: Exception) {
                    return fail(context, handler, -1, "网络连接失败")
                }
                val errorCode = envelope.get("errorCode")?.asInt ?: -1
                val data = envelope.get("data")
                when (errorCode) {
                    0 -> handler.sendMessage(handler.obtainMessage(0,
                        if (data == null || data.isJsonNull) "" else if (data.isJsonPrimitive) data.asString else data.toString()))
                    NOT_LOGGED_IN -> handler.sendMessage(handler.obtainMessage(NOT_LOGGED_IN, ""))
                    else -> fail(context, handler, errorCode, envelope.get("message")?.asString ?: "")
                }
            }
        })
    }

    private fun body(params: HttpParams): RequestBody {
        if (params.fileParamsMap.isEmpty()) {
            val form = FormBody.Builder()
            params.urlParamsMap.forEach { (key, values) -> values.forEach { form.add(key, it) } }
            return form.build()
        }
        val multipart = MultipartBody.Builder().setType(MultipartBody.FORM)
        params.urlParamsMap.forEach { (key, values) -> values.forEach { multipart.addFormDataPart(key, it) } }
        params.fileParamsMap.forEach { (key, files) ->
            files.forEach { multipart.addFormDataPart(key, it.name, RequestBody.create(MediaType.get("application/octet-stream"), it)) }
        }
        return multipart.build()
    }

    /** Shows the server's message (on the caller's thread) and reports [what]. */
    private fun fail(context: Context, handler: Handler, what: Int, message: String) {
        handler.post { if (message.isNotEmpty()) Toast.makeText(context.applicationContext, message, Toast.LENGTH_SHORT).show() }
        handler.sendMessage(handler.obtainMessage(what, message))
    }
}
