/*
 * Draws a filled right triangle in the given colour across the top-right part of the view.
 */
package com.dralenix.android.app.eretail.ui.util

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

class TriangleShapeView : View {
    var color = Color.WHITE
    constructor(context: Context) : super(context)
    constructor(context: Context, color:Int) : super(context){ this.color = color
    }
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * The triangle's height is half the width and ignores the view's height. A width of 100 gives
     * corners (50,0), (100,0) and (100,50), with the right angle at the top-right corner.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val w = this.width/2f
        val mPath = Path()
        mPath.moveTo((w).toFloat(), 0f) // used for first point
        mPath.lineTo((2*w).toFloat(), 0f)
        mPath.lineTo((2*w).toFloat(), (w).toFloat())
        mPath.lineTo((w).toFloat(), 0f)
        mPath.close()
        val mPaint = Paint()
        mPaint.color = color
        canvas.drawPath(mPath, mPaint)
    }
}
