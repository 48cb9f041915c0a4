/*
 * Glide transformation that redraws each image into a pooled bitmap of the same size. It paints
 * the source through a clamped shader inside a rounded rectangle, so only the area inside the arcs
 * is drawn. Its identity for Glide's caches rests on the radius in pixels, not on the dp value.
 */
package com.example.riderslink.util

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/** Glide transformation: rounded corners of [radius] dp. */
class RoundTransform(context: Context?, val radius: Int) : BitmapTransformation() {

    /**
     * Radius in pixels: for example, radius 8 on a density of 3.0 gives 24f. Without a context,
     * the system resources' density is used.
     */
    private val radiusPx = radius * (context?.resources ?: Resources.getSystem()).displayMetrics.density

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // The output keeps the source's width and height and ignores outWidth and outHeight, so
        // any scaling must come from an earlier transformation.
        val result = pool.get(toTransform.width, toTransform.height, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.shader = BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        Canvas(result).drawRoundRect(RectF(0f, 0f, toTransform.width.toFloat(), toTransform.height.toFloat()), radiusPx, radiusPx, paint)
        return result
    }

    /**
     * Cache key, equals and hashCode all use radiusPx, so two instances with the same pixel radius
     * share cache entries even when they were built from different dp values and densities.
     */
    override fun updateDiskCacheKey(messageDigest: MessageDigest) = messageDigest.update("RoundTransform$radiusPx".toByteArray())

    override fun equals(other: Any?) = other is RoundTransform && other.radiusPx == radiusPx

    override fun hashCode() = "RoundTransform$radiusPx".hashCode()
}
