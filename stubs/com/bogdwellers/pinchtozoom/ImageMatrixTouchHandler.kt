// Stand-in for pinchtozoom, which no registry here serves: two fingers zoom and move an ImageView's
// image through its matrix.
package com.bogdwellers.pinchtozoom

import android.content.Context
import android.graphics.Matrix
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import kotlin.math.hypot

class ImageMatrixTouchHandler(context: Context) : View.OnTouchListener {
    private val startMatrix = Matrix()
    private var startDistance = 0f
    private var startX = 0f
    private var startY = 0f

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        val imageView = view as? ImageView ?: return false
        if (event.pointerCount < 2) return true
        val distance = hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1))
        val x = (event.getX(0) + event.getX(1)) / 2
        val y = (event.getY(0) + event.getY(1)) / 2
        when (event.actionMasked) {
            MotionEvent.ACTION_POINTER_DOWN -> {
                imageView.scaleType = ImageView.ScaleType.MATRIX
                startMatrix.set(imageView.imageMatrix)
                startDistance = distance
                startX = x
                startY = y
            }
            MotionEvent.ACTION_MOVE -> if (startDistance > 0f) {
                val matrix = Matrix(startMatrix)
                matrix.postScale(distance / startDistance, distance / startDistance, startX, startY)
                matrix.postTranslate(x - startX, y - startY)
                imageView.imageMatrix = matrix
            }
        }
        return true
    }
}
