/*
 * Draws a view's border onto a Canvas from a BorderStyle. Each side the style enables is drawn
 * along that canvas edge as a solid, dotted or dashed line. Pixel sizes come from LayoutHelper's
 * dp conversion once, at construction, and every side uses them. The dotted and dashed routines
 * share the currentPosition field as their loop cursor. The companion widens padding by the border
 * width on shown sides so content can be laid out clear of the border.
 */
package com.fenrolor.sfml.helpers

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import com.fenrolor.injectablehelper.HelperManager
import com.fenrolor.injectablehelper.LayoutHelper
import com.fenrolor.sfml.styles.BorderStyle
import com.fenrolor.sfml.styles.BorderStyleType

class BorderDrawer(val borderStyle: BorderStyle) {
    private val layoutHelper = HelperManager.getService(LayoutHelper::class.java)
    private val paint = Paint()
    /**
     * Half the stroke in whole pixels, truncated, so a 5 px border gives 2; lines sit this far in
     * from the edge so that the stroke, centered on the line, is not half cut off.
     */
    private val halfBorderPx = layoutHelper.dp2px(borderStyle.borderWidth).toFloat().div(2).toInt()
    private val dotSizePx = layoutHelper.dp2px(borderStyle.borderWidth)
    /**
     * Dots are one border width long and dashes three, each followed by an equal gap: a 4 px
     * border gives 4 px dots and 12 px dashes.
     */
    private val dashSizePx = layoutHelper.dp2px(borderStyle.borderWidth).times(3)
    /**
     * Both patterned routines reset this to 0 before and after their walk, so one side never
     * starts where another ended.
     */
    private var currentPosition = 0f

    init {
        // Color.parseColor throws IllegalArgumentException on an unrecognised string, so a bad
        // borderColor fails construction.
        paint.color = Color.parseColor(borderStyle.borderColor)
        paint.strokeWidth = layoutHelper.dp2px(borderStyle.borderWidth).toFloat()
    }

    private fun drawBottomBorder(canvas: Canvas) {
        drawLineWithStyle(
            canvas,
            borderStyle.borderStyleType,
            0f,
            canvas.height.toFloat().minus(halfBorderPx),
            canvas.width.toFloat(),
            canvas.height.toFloat().minus(halfBorderPx)
        )
    }

    private fun drawLeftBorder(canvas: Canvas) {
        drawLineWithStyle(
            canvas,
            borderStyle.borderStyleType,
            halfBorderPx.toFloat(),
            0f,
            halfBorderPx.toFloat(),
            canvas.height.toFloat(),
        )
    }

    private fun drawRightBorder(canvas: Canvas) {
        // The right line is inset by halfBorderPx / 2 in whole pixels: with halfBorderPx 3 that is
        // 1, so x is width - 1.
        drawLineWithStyle(
            canvas,
            borderStyle.borderStyleType,
            canvas.width.minus(halfBorderPx / 2).toFloat(),
            0f,
            canvas.width.minus(halfBorderPx / 2).toFloat(),
            canvas.height.toFloat(),
        )
    }

    private fun drawTopBorder(canvas: Canvas) {
        drawLineWithStyle(
            canvas,
            borderStyle.borderStyleType,
            0f,
            halfBorderPx.toFloat(),
            canvas.width.toFloat(),
            halfBorderPx.toFloat(),
        )
    }

    /**
     * Sides are drawn left, top, right, bottom, so where two meet the later stroke paints over the
     * corner. A null canvas draws nothing.
     */
    fun drawBorderOnCanvas(canvas: Canvas?) {
        canvas?.let {
            if (borderStyle.showBorderLeft) {
                drawLeftBorder(it)
            }

            if (borderStyle.showBorderTop) {
                drawTopBorder(it)
            }

            if (borderStyle.showBorderRight) {
                drawRightBorder(it)
            }

            if (borderStyle.showBorderBottom) {
                drawBottomBorder(it)
            }
        }
    }

    private fun drawDottedLine(
        canvas: Canvas,
        startX: Float,
        startY: Float,
        stopX: Float,
        stopY: Float
    ) {
        // Reset currentPosition value for next iteration of drawing
        currentPosition = 0f

        // Equal x means vertical and equal y horizontal; any other line draws nothing. After that
        // only the fixed coordinate is used, and the walk spans the whole canvas from 0.
        if (startX == stopX) {
            while (currentPosition < canvas.height) {
                canvas.drawLine(
                    startX,
                    currentPosition,
                    startX,
                    currentPosition.plus(dotSizePx),
                    paint
                )
                // With 4 px dots, segments cover 0–4, 8–12, 16–20 and so on until the cursor
                // reaches the canvas height.
                currentPosition += dotSizePx.times(2)
            }
        } else if (startY == stopY) {
            while (currentPosition < canvas.width) {
                canvas.drawLine(
                    currentPosition,
                    startY,
                    currentPosition.plus(dotSizePx),
                    startY,
                    paint
                )
                currentPosition += dotSizePx.times(2)
            }
        }

        // Reset currentPosition value for next iteration of drawing
        currentPosition = 0f
    }

    private fun drawLineWithStyle(
        canvas: Canvas,
        borderStyleType: BorderStyleType,
        startX: Float,
        startY: Float,
        stopX: Float,
        stopY: Float
    ) {
        // SOLID uses the endpoints as given; DOTTED and DASHED use them only to pick orientation
        // and the fixed coordinate. Other types draw nothing.
        when (borderStyleType) {
            BorderStyleType.SOLID -> {
                drawSolidLine(canvas, startX, startY, stopX, stopY)
            }
            BorderStyleType.DOTTED -> {
                drawDottedLine(canvas, startX, startY, stopX, stopY)
            }
            BorderStyleType.DASHED -> {
                drawDashedLine(canvas, startX, startY, stopX, stopY)
            }
            else -> {}
        }
    }

    private fun drawSolidLine(canvas: Canvas, startX: Float, startY: Float, stopX: Float, stopY: Float) {
        canvas.drawLine(startX, startY, stopX, stopY, paint)
    }

    private fun drawDashedLine(
        canvas: Canvas,
        startX: Float,
        startY: Float,
        stopX: Float,
        stopY: Float
    ) {
        // Reset currentPosition value for next iteration of drawing
        currentPosition = 0f

        // Same walk as drawDottedLine but with dashSizePx: a 12 px dash repeats every 24 px.
        if (startX == stopX) {
            while (currentPosition < canvas.height) {
                canvas.drawLine(
                    startX,
                    currentPosition,
                    startX,
                    currentPosition.plus(dashSizePx),
                    paint
                )
                currentPosition += dashSizePx.times(2)
            }
        } else if (startY == stopY) {
            while (currentPosition < canvas.width) {
                canvas.drawLine(
                    currentPosition,
                    startY,
                    currentPosition.plus(dashSizePx),
                    startY,
                    paint
                )
                currentPosition += dashSizePx.times(2)
            }
        }

        // Reset currentPosition value for next iteration of drawing
        currentPosition = 0f
    }

    companion object {
        /**
         * adds to Padding Rect to include Border depending on ShowBorder(Left/Right/Top/Bottom)
         */
        fun addBorderWidthToPaddingRect(
            layoutPadding: RectF?,
            borderStyle: BorderStyle,
            isStorefrontImageView: Boolean = false
        ): RectF {
            // A null padding starts at zero, so the result is just the border widths of the shown
            // sides, e.g. left padding 10 with a 6 px left border becomes 16.
            val padding = layoutPadding ?: RectF()
            val layoutHelper = HelperManager.getService(LayoutHelper::class.java)
            var paddingLeft = padding.left
            var paddingTop = padding.top
            var paddingRight = padding.right
            var paddingBottom = padding.bottom
            val borderWidth = layoutHelper.dp2px(borderStyle.borderWidth)

            if (borderStyle.showBorderLeft) {
                paddingLeft = padding.left + borderWidth
            }

            if (borderStyle.showBorderTop) {
                paddingTop = padding.top + borderWidth
            }

            if (borderStyle.showBorderRight) {
                paddingRight = padding.right + borderWidth
            }

            if (borderStyle.showBorderBottom) {
                paddingBottom = padding.bottom + borderWidth
            }

            // Storefront image views get a slightly smaller result: left minus 1, top minus 0.5,
            // right minus borderWidth / 4 + 1, which is 3 for an 8 px border; bottom is left
            // unchanged.
            if (isStorefrontImageView) {
                paddingLeft -= 1f
                paddingTop -= 0.5f
                paddingRight -= (borderWidth / 4) + 1
            }

            return RectF(paddingLeft, paddingTop, paddingRight, paddingBottom)
        }
    }
}
