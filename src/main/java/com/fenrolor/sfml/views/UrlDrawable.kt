package com.fenrolor.sfml.views

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.text.TextUtils
import com.fenrolor.injectablehelper.HelperManager
import com.fenrolor.sfml.Mockable
import com.fenrolor.sfml.SFArea
import com.fenrolor.sfml.helpers.ImageLoader

@Mockable
open class UrlDrawable : BitmapDrawable(), ZoomScrollView.OnZoomListener, ImageLoader.ImageTarget {
    private var url: String? = null
    private var height = 0F
    private var width = 0F

    open var urlBitmap: Bitmap? = null
    private var tag: String? = null
    private val actionArea = RectF()

    // The current zoom of the canvas. To be updated by the ZoomScrollView
    private var zoom = 1.0f
    //used to determine whether images should be loaded
    private val panRect = RectF()
    //the actual viewport visible for the view
    private val viewRect = RectF()

    private fun isVisibleInViewport(): Boolean {
        // The visible area is padded by its own size times zoom on every side. For example, a
        // panRect of (0,0,100,200) at zoom 2 is tested as (-200,-400,300,600).
        val fuzzyXOffset = panRect.width() * zoom
        val fuzzyYOffset = panRect.height() * zoom
        //the panRect tells us the currently visible area in on canvas coordinates (i.e., coordinates as if zoom was 1)
        // so we need to apply an adjustment based on the zoom
        return viewRect.intersects(panRect.left - fuzzyXOffset, panRect.top - fuzzyYOffset,
            panRect.right + fuzzyXOffset, panRect.bottom + fuzzyYOffset)
    }

    override fun draw(canvas: Canvas) {
        if (!isVisibleInViewport()) {
            //the image is now off screen, we release the bitmap so its memory can be freed
            urlBitmap = null
            return
        }
        // Nothing is drawn while loading. onBitmapLoaded invalidates the drawable so draw runs
        // again with the bitmap.
        val bitmap = urlBitmap ?: run {
            loadImage()
            return
        }

        canvas.drawBitmap(bitmap, null, bounds, null)
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    override fun forceRemeasure() {
        // nothing needs to be done since we're drawn with bounds
        // from the canvas.
    }

    override fun setAlpha(alpha: Int) {
        // do nothing
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        // do nothing
    }

    override fun getIntrinsicHeight(): Int {
        // The float is truncated, so 99.9 becomes 99.
        return height.toInt()
    }

    override fun getIntrinsicWidth(): Int {
        return width.toInt()
    }

    protected open fun loadImage() {
        // The check is repeated so that a direct call never starts a load for an off-screen
        // drawable.
        if (!isVisibleInViewport()) {
            return
        }

        if (url != null && !TextUtils.isEmpty(url)) {
            HelperManager.getService(ImageLoader::class.java).loadInto(url!!, this)
        }
    }

    override fun onBitmapLoaded(bitmap: Bitmap) {
        urlBitmap = bitmap
        invalidateSelf()
    }

    override fun onBitmapFailed() {
        // do nothing, the image is simply not drawn
    }

    override fun onZoomChange(zoom: Float) {
        // The redraw is skipped when zoom is unchanged.
        if (this.zoom == zoom) {
            return
        }
        this.zoom = zoom
        invalidateSelf()
    }

    override fun onPanChange(isPanEnding: Boolean,
                             isFromUser: Boolean,
                             left: Float,
                             top: Float,
                             right: Float,
                             bottom: Float) {
        panRect.set(left, top, right, bottom)
        // Any pan may move the drawable into or out of view, so this always redraws.
        invalidateSelf()
    }

    open fun setImageAttributes(
        url: String?,
        height: Float,
        width: Float,
        actionAreas: List<SFArea>?,
    ) {
        this.url = url
        this.height = height
        this.width = width
        // Dropping the old bitmap stops the previous url's image from being drawn while the new
        // one loads.
        urlBitmap = null
        if (actionAreas.isNullOrEmpty()) {
            actionArea.set(0F, 0F, 0F, 0F)
        } else {
            // Each area overwrites the previous one, so actionArea ends up holding the last area's
            // rect.
            for (area in actionAreas) {
                actionArea.set(area.rectF)
            }
        }
    }

    open fun setTag(tag: String?) {
        this.tag = tag
    }

    open fun setViewRect(rect: RectF?) {
        // A null rect leaves the previous viewRect in place.
        if (rect != null) {
            viewRect.set(rect)
        }
    }

    companion object {
        const val INVALID_RESOLUTION = -1
    }
}
