/*
 * Redraws the bitmap at its own size as a round rectangle filled with the picture through a
 * shader, which leaves the corners transparent.
 */
package com.gartevan.repairrent.view.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

/**
 * Glide transformation that rounds the picture's corners with a radius of radiusDp dp.
 */
class RoundedCornerTransform(context: Context, radiusDp: Int) : BitmapTransformation(context) {

    /**
     * Radius in pixels; for example, 8 dp at density 2 gives 16 px.
     */
    private val radius = context.resources.displayMetrics.density * radiusDp

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // The output keeps the input's size, and outWidth and outHeight are not used.
        val result = pool.get(toTransform.width, toTransform.height, Bitmap.Config.ARGB_8888)
                ?: Bitmap.createBitmap(toTransform.width, toTransform.height, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.shader = BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val rect = RectF(0f, 0f, toTransform.width.toFloat(), toTransform.height.toFloat())
        Canvas(result).drawRoundRect(rect, radius, radius, paint)
        return result
    }

    /**
     * The radius is part of the id, so Glide caches results for each radius apart.
     */
    override fun getId(): String = javaClass.name + radius
}
