/*
 * Holds the mutable state shared by a storefront image view: screen and view rectangles, area
 * click listeners, image sources and size, zoom, weakly held delegates, accessibility helper,
 * tappable areas and debug drawing settings. The companion factory builds a default instance with
 * fresh empty rectangles and lists. debugPaint starts as a plain Paint and only takes the debug
 * colour, style, width, flags and text size once setImageViewDebugMode runs.
 */
package com.fenrolor.sfml.views

import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import androidx.customview.widget.ExploreByTouchHelper
import com.fenrolor.sfml.ItemAttributes
import com.fenrolor.sfml.SFArea
import com.fenrolor.sfml.SFSource
import java.lang.ref.WeakReference

/**
 * As a data class, copy() is shallow, so a copy shares the same RectF, list, array and Paint
 * objects with the original.
 */
data class StorefrontImageViewModel (
    var screenRect: RectF,
    var viewRect: RectF,
    var areaListeners: MutableList<StorefrontImageView.OnAreaClickListener>,
    var locationOnScreen: IntArray,
    var areaTargetRect: RectF,
    var accessibilityAreaTargetRect: RectF,
    var sources: List<SFSource>? = null,
    var currentSource: SFSource? = null,
    var zoomScale: Float = 1f,
    var imageUrl: String? = null,
    var imageWidth: Float = 0f,
    var imageHeight: Float = 0f,
    var itemAttributes: ItemAttributes? = null,
    var clipStateDelegate: WeakReference<StorefrontImageView.ClipStateDelegate>? = null,
    var matchupDelegate: WeakReference<StorefrontImageView.MatchupDelegate>? = null,
    var clipBroadcastReciever: StorefrontImageView.ClipStateBroadcastReceiver? = null,
    var exploreByTouchHelper: ExploreByTouchHelper? = null,
    var actionAreas: MutableList<SFArea>?,
    var debug: Boolean = false,
    val debugPaintColor: Int = Color.BLUE,
    val debugPaintStyle: Paint.Style = Paint.Style.STROKE,
    val debugPaintStrokeWidth: Float = 5f,
    val debugPaintFlags: Int = Paint.ANTI_ALIAS_FLAG,
    val debugPaintTextSize: Float = 50f,
    var debugSingleTapX: Float = 0f,
    var debugSingleTapY: Float = 0f,
    val debugPaint: Paint = Paint(),
    val badgeInset: Float = 0.85f
) {
    /**
     * Turns debug mode on or off and applies the debug paint settings.
     */
    fun setImageViewDebugMode(activated: Boolean) {
        // The paint settings below are applied whether debug is being turned on or off.
        debug = activated
        debugPaint.color = debugPaintColor
        debugPaint.style = debugPaintStyle
        debugPaint.strokeWidth = debugPaintStrokeWidth
        debugPaint.flags = debugPaintFlags
        debugPaint.textSize = debugPaintTextSize
    }

    companion object {
        fun createDefaultStorefrontImageViewModel(): StorefrontImageViewModel {
            val screenRect = RectF()
            val viewRect = RectF()
            val areaTargetRect = RectF()
            val accessibilityAreaTargetRect = RectF()
            // Two zero-filled slots.
            val locationOnScreen = IntArray(2)
            val areaClickListeners = mutableListOf<StorefrontImageView.OnAreaClickListener>()
            val actionAreas = mutableListOf<SFArea>()

            // Only the required fields are passed, so the rest keep their defaults: sources, image
            // URL and delegates null, zoomScale 1, image size 0 by 0, debug off, badgeInset 0.85.
            return StorefrontImageViewModel(
                screenRect = screenRect,
                viewRect = viewRect,
                areaTargetRect = areaTargetRect,
                accessibilityAreaTargetRect = accessibilityAreaTargetRect,
                areaListeners = areaClickListeners,
                locationOnScreen = locationOnScreen,
                actionAreas = actionAreas
            )
        }
    }
}
