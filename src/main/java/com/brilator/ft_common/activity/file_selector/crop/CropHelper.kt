/*
 * attractTo puts the view in matrix scaling, fits the picture once the view is laid out, and then
 * feeds every touch into one shared Matrix: pinches scale it around the fingers, single-finger
 * drags translate it. cropAndSave draws the bitmap through that same matrix, shifted so the
 * window's corner lands at the origin, so the saved pixels are those shown inside the window.
 * setCropPath gives the window; without it the whole view is saved.
 */
package com.brilator.ft_common.activity.file_selector.crop

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.widget.ImageView
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Lets the user move (one finger) and zoom (two fingers) the picture of an image view under a
 * crop window, and saves the part of the picture inside the window.
 */
class CropHelper {
    private var imageView: ImageView? = null
    private var cropPath: CropPath? = null
    private val matrix = Matrix()
    private var lastX = 0f
    private var lastY = 0f

    @SuppressLint("ClickableViewAccessibility")
    fun attractTo(view: ImageView?): CropHelper {
        val image = view ?: return this
        imageView = image
        image.scaleType = ImageView.ScaleType.MATRIX
        // Posted because width and height are 0 until layout, and fitting into an empty rectangle
        // would shrink the picture away.
        image.post { fitCenter(image) }
        val scaleDetector = ScaleGestureDetector(image.context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
            override fun onScale(detector: ScaleGestureDetector): Boolean {
                matrix.postScale(detector.scaleFactor, detector.scaleFactor, detector.focusX, detector.focusY)
                image.imageMatrix = matrix
                return true
            }
        })
        // Returns true for every event so the view keeps receiving the whole gesture.
        image.setOnTouchListener { _, event ->
            scaleDetector.onTouchEvent(event)
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    lastX = event.x
                    lastY = event.y
                }
                // Skipped during a pinch or with more than one finger down, so a zoom does not
                // also pan.
                MotionEvent.ACTION_MOVE -> if (!scaleDetector.isInProgress && event.pointerCount == 1) {
                    matrix.postTranslate(event.x - lastX, event.y - lastY)
                    image.imageMatrix = matrix
                    lastX = event.x
                    lastY = event.y
                }
                MotionEvent.ACTION_POINTER_UP -> {
                    // Example: with two fingers down, if the one at index 0 lifts, the last point
                    // moves to the finger at index 1; otherwise the next move would jump by the
                    // gap between the fingers.
                    val keep = if (event.actionIndex == 0) 1 else 0
                    lastX = event.getX(keep)
                    lastY = event.getY(keep)
                }
            }
            true
        }
        return this
    }

    fun setCropPath(path: CropPath) {
        cropPath = path
    }

    private fun fitCenter(image: ImageView) {
        val drawable = image.drawable ?: return
        val src = RectF(0f, 0f, drawable.intrinsicWidth.toFloat(), drawable.intrinsicHeight.toFloat())
        val dst = RectF(0f, 0f, image.width.toFloat(), image.height.toFloat())
        // CENTER keeps the aspect ratio and centres the picture; it replaces any earlier zoom or
        // pan held in the matrix.
        matrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER)
        image.imageMatrix = matrix
    }

    /** Saves the picture inside the crop window to path as a PNG. */
    @Throws(IOException::class)
    fun cropAndSave(path: String) {
        val image = imageView ?: return
        val bitmap = (image.drawable as? BitmapDrawable)?.bitmap ?: return
        val window = cropPath?.getCropRect(image.width, image.height)
            ?: RectF(0f, 0f, image.width.toFloat(), image.height.toFloat())
        // coerceAtLeast(1) because Bitmap.createBitmap rejects a zero width or height.
        val out = Bitmap.createBitmap(window.width().toInt().coerceAtLeast(1), window.height().toInt().coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(out)
        canvas.translate(-window.left, -window.top)
        // The same matrix that places the picture on screen, so after the translate above the
        // output holds exactly the window's contents.
        canvas.drawBitmap(bitmap, matrix, null)
        FileOutputStream(File(path)).use { out.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
