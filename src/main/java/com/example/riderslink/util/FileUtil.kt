package com.example.riderslink.util

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import java.io.File

object FileUtil {

    /**
     * The file path of a picked [uri]: a file Uri's path, a media Uri's DATA column, else (a
     * provider without paths) a copy of its content in the cache directory.
     */
    fun getRealFilePath(context: Context, uri: Uri): String {
        if (uri.scheme == null || uri.scheme == ContentResolver.SCHEME_FILE) return uri.path ?: ""
        context.contentResolver.query(uri, arrayOf(MediaStore.Images.ImageColumns.DATA), null, null, null)?.use {
            val index = it.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
            if (it.moveToFirst() && index >= 0 && !it.isNull(index)) return it.getString(index)
        }
        val file = File(context.cacheDir, "pick_" + System.currentTimeMillis() + "_" + (uri.lastPathSegment ?: "").substringAfterLast('/'))
        context.contentResolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } }
        return file.path
    }
}
