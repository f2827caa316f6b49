/*
 * Draws a flyer source's bitmap from the TileRegistry, scaled into its bounds, but only while its
 * view rect overlaps the visible rect a ZoomScrollView reports. Pan changes and bitmap arrivals
 * both invalidate it so draw runs again. Switching to another source first culls the old url's
 * registration.
 */
package com.fenrolor.sfml.views

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable
import com.fenrolor.injectablehelper.HelperManager
import com.fenrolor.sfml.SFFlyerSource
import com.fenrolor.sfml.helpers.TileRegistry

/**
 * Draws the image of a flyer source, loaded through the TileRegistry once it is near the screen.
 */
class TileDrawable : Drawable(), TileRegistry.OnBitmapLoadedListener, ZoomScrollView.OnZoomListener {

    private var source: SFFlyerSource? = null
    private val viewRect = RectF()
    private val panRect = RectF()

    fun setSource(source: SFFlyerSource?) {
        if (this.source != source) {
            // Runs while this.source still holds the old source, so cull receives the old url.
            disconnectBitmapListener()
        }
        this.source = source
        invalidateSelf()
    }

    fun setViewRect(rect: RectF) {
        viewRect.set(rect)
    }

    override fun draw(canvas: Canvas) {
        val url = source?.url ?: return
        // Both rects start empty, and a zero-size rect never intersects, so nothing draws before
        // the first pan report; a view rect of (0,100,500,600) against a pan rect of
        // (0,0,1080,1920) overlaps and draws.
        if (!RectF.intersects(viewRect, panRect)) {
            return
        }
        // A null bitmap draws nothing this pass; onBitmapLoaded below invalidates for a later
        // pass.
        HelperManager.getService(TileRegistry::class.java).loadImage(url, this)?.let {
            canvas.drawBitmap(it, null, bounds, null)
        }
    }

    override fun onBitmapLoaded() {
        invalidateSelf()
    }

    override fun disconnectBitmapListener() {
        source?.url?.let { HelperManager.getService(TileRegistry::class.java).cull(it, this) }
    }

    /**
     * -1 tells the Drawable framework there is no intrinsic size while no source is set.
     */
    override fun getIntrinsicWidth(): Int = source?.width?.toInt() ?: -1

    override fun getIntrinsicHeight(): Int = source?.height?.toInt() ?: -1

    override fun setAlpha(alpha: Int) {
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
    }

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    override fun onZoomChange(zoom: Float) {
    }

    override fun onPanChange(isPanEnding: Boolean, isFromUser: Boolean, left: Float, top: Float, right: Float, bottom: Float) {
        panRect.set(left, top, right, bottom)
        invalidateSelf()
    }

    override fun forceRemeasure() {
    }
}
