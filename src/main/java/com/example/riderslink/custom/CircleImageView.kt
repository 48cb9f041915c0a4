/*
 * Clips every draw to a circle before the image view paints.
 */
package com.example.riderslink.custom

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet

/** An image view that shows its picture in a circle (avatars). */
class CircleImageView(context: Context, attrs: AttributeSet) : androidx.appcompat.widget.AppCompatImageView(context, attrs) {

    private val path = Path()

    override fun onDraw(canvas: Canvas) {
        path.reset()
        // The circle is centred with a radius of half the shorter side. A 200×100 view gets centre
        // (100, 50) and radius 50.
        path.addCircle(width / 2f, height / 2f, minOf(width, height) / 2f, Path.Direction.CW)
        canvas.clipPath(path)
        super.onDraw(canvas)
    }
}
