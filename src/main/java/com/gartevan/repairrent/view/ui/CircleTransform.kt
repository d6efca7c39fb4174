/*
 * Cuts the largest centred square out of the bitmap and paints it as a filled circle, with the
 * picture drawn through a shader, so the parts outside the circle stay transparent.
 */
package com.gartevan.repairrent.view.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

/**
 * Glide transformation that crops the picture to the circle in its centre (round avatars and
 * category pictures).
 */
class CircleTransform(context: Context) : BitmapTransformation(context) {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // The square's side is the shorter side, and outWidth and outHeight are ignored; for
        // example, 400x300 gives 300, so the shader shifts the picture 50 px left.
        val size = Math.min(toTransform.width, toTransform.height)
        val result = pool.get(size, size, Bitmap.Config.ARGB_8888)
                ?: Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val shader = BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val matrix = Matrix()
        // Centres the square on the picture.
        matrix.setTranslate(-(toTransform.width - size) / 2f, -(toTransform.height - size) / 2f)
        shader.setLocalMatrix(matrix)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.shader = shader
        val radius = size / 2f
        Canvas(result).drawCircle(radius, radius, radius, paint)
        return result
    }

    /**
     * Glide keys its cache on this id, so every CircleTransform counts as the same transformation.
     */
    override fun getId(): String = javaClass.name
}
