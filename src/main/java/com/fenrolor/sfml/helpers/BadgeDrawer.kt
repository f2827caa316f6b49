package com.fenrolor.sfml.helpers

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.RectF
import com.fenrolor.injectablehelper.HelperManager
import com.fenrolor.sfml.AnchorPosition
import com.fenrolor.sfml.SFBadge

/**
 * Draws a badge bitmap at an anchor point inside a view's bounds. Nothing is drawn until the image
 * has loaded.
 */
class BadgeDrawer(var badge: SFBadge) : ImageLoader.ImageTarget {

    private var badgeBitmap: Bitmap? = null
    private var offsetX = 0f
    private var offsetY = 0f

    // Offsets of anchor position (how far from top left corner).
    private var hPos: Double = 0.0
    private var vPos: Double = 0.0

    // Dimensions of the view that the badge is going on top of.
    private var viewWidth: Float = 0f
    private var viewHeight: Float = 0f

    // Stores badge dimensions.
    private var badgeBounds: RectF = RectF()

    var bitmapLoadedListener: BitmapLoadedListener? = null

    /**
     * computeAnchorOffsets uses += for CENTER and END, so it must run only once, as it does here.
     */
    init {
        // Load the image.
        badge.url?.let { loadBadgeImage(it) }

        // Certain attributes won't be provided, so we use defaults.
        computeAnchorOffsets()
    }

    private fun loadBadgeImage(url: String) {
        HelperManager.getService(ImageLoader::class.java).loadInto(url, this)
    }

    /**
     * Until the bitmap arrives this returns without drawing. bitmapLoadedListener tells the caller
     * when to redraw.
     */
    fun drawBadgeOnCanvas(canvas: Canvas?, viewBounds: RectF?) {
        if (badgeBitmap == null || canvas == null || viewBounds == null) {
            return
        }

        viewWidth = viewBounds.right - viewBounds.left
        viewHeight = viewBounds.bottom - viewBounds.top

        // Compute badge bounds from the offsets we computed earlier.
        badgeBounds.left = (viewBounds.left + (hPos * viewWidth) - offsetX).toFloat()
        badgeBounds.top = (viewBounds.top + (vPos * viewHeight) - offsetY).toFloat()

        // Figure out right and bottom now that we know top and left.
        badgeBounds.right = badgeBounds.left + badge.width
        badgeBounds.bottom = badgeBounds.top + badge.height

        canvas.drawBitmap(badgeBitmap!!, null, badgeBounds, null)
    }

    /**
     * A null bitmap is ignored, so an earlier bitmap stays in use and the listener is not called.
     */
    override fun onBitmapLoaded(bitmap: Bitmap?) {
        if (bitmap != null) {
            badgeBitmap = bitmap
            bitmapLoadedListener?.onBadgeBitmapLoaded()
        }
    }

    override fun onBitmapFailed() {
        // No action needed.
    }

    private fun computeAnchorOffsets() {
        when (badge.x) {
            AnchorPosition.CENTER -> offsetX += badge.width.toFloat() / 2
            AnchorPosition.END -> offsetX += badge.width.toFloat()
            else -> offsetX = 0f
        }
        when (badge.y) {
            AnchorPosition.CENTER -> offsetY += badge.height.toFloat() / 2
            AnchorPosition.END -> offsetY += badge.height.toFloat()
            else -> offsetY = 0f
        }

        // Make anchor positions available as convenience variables.
        hPos = badge.hPos ?: 0.0
        vPos = badge.vPos ?: 0.0
    }

    interface BitmapLoadedListener {
        fun onBadgeBitmapLoaded()
    }
}
