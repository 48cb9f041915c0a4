/*
 * Draws an image view whose content is clipped to a rectangle with rounded corners of a fixed
 * radius. onLayout caches the view size, and onDraw builds a closed outline from that size, clips
 * the canvas to it and then lets the image view draw inside the clip.
 */
package com.example.riderslink.custom

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.os.Build
import android.view.View

class CustomRoundAngleImageView(context: Context, attrs: android.util.AttributeSet): androidx.appcompat.widget.AppCompatImageView(context, attrs) {

    /**
     * Cached in onLayout, so they stay 0 until the first layout pass and onDraw skips clipping
     * before then.
     */
    private var width = 0f
    private var height = 0f

    companion object {
        // 圆角大小
        private val rectAdius = 12f
    }

    init {
        // Below API 18 the view is drawn in software, because canvas clipPath is not supported by
        // hardware acceleration on those versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        width = getWidth().toFloat()
        height = getHeight().toFloat()
    }

    override fun onDraw(canvas: Canvas?) {
        // Clipping is skipped when either side is shorter than the radius. For a 100 by 50 view,
        // the top edge runs from x=12 to x=88 and each corner curves through its true corner
        // point.
        if (width >= rectAdius && height >= rectAdius) {
            val path = Path()
            path.moveTo(rectAdius, 0f)
            path.lineTo(width - rectAdius, 0f)
            // 添加第二条曲线(右上角)
            path.quadTo(width, 0f, width, rectAdius)
            // 添加第三条直线(右侧)
            path.lineTo(width, height - rectAdius)
            // 添加第四条曲线
            path.quadTo(width, height, width - rectAdius, height)
            path.lineTo(rectAdius, height)
            path.quadTo(0f, height, 0f, height - rectAdius)
            // 添加第七条直线(左侧)
            path.lineTo(0f, rectAdius)
            // 添加第八条曲线
            path.quadTo(0f, 0f, rectAdius, 0f)
            canvas?.clipPath(path)
        }
        super.onDraw(canvas)
    }
}
