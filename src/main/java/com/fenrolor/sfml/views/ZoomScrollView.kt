/*
 * Reports its visible window to every registered OnZoomListener as a content-space rect after each
 * layout pass and each scroll change.
 */
package com.fenrolor.sfml.views

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

/**
 * The scrolling root of a storefront. It tells its listeners which part of its content is on
 * screen after each layout and scroll, in content coordinates.
 */
class ZoomScrollView : ScrollView {

    interface OnZoomListener {
        fun onZoomChange(zoom: Float)
        fun onPanChange(isPanEnding: Boolean, isFromUser: Boolean, left: Float, top: Float, right: Float, bottom: Float)
        fun forceRemeasure()
    }

    private val zoomListeners = mutableListOf<OnZoomListener>()

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * A listener already added is not added twice.
     */
    fun addOnZoomListener(listener: OnZoomListener) {
        // contains uses equals, so registering the same listener twice still gives one callback
        // per change.
        if (!zoomListeners.contains(listener)) {
            zoomListeners.add(listener)
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // Layout passes report with isFromUser false, and scroll changes below report with true.
        dispatchPanChange(false)
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        dispatchPanChange(true)
    }

    private fun dispatchPanChange(isFromUser: Boolean) {
        zoomListeners.forEach {
            // The rect is scroll offset plus view size: scrollY 300 in a 1080x1000 view gives (0,
            // 300, 1080, 1300).
            it.onPanChange(true, isFromUser, scrollX.toFloat(), scrollY.toFloat(),
                (scrollX + width).toFloat(), (scrollY + height).toFloat())
        }
    }
}
