/*
 * Maps touches and accessibility requests on a storefront image onto SFArea regions, and forwards
 * clicks and long presses to the listeners held in the wrapped model. A flyer source supplies its
 * areas through sortedAreas, while other sources fall back to model.actionAreas. Virtual view ids
 * are plain indexes into sortedAreas, used the same way by getVisibleVirtualViews,
 * getVirtualViewAt and the onPopulate and onPerform methods. Area conversion writes into the
 * model's shared scratch rects (areaTargetRect, accessibilityAreaTargetRect), so each call
 * overwrites the previous result. getVisibleVirtualViews reads model.viewRect, which
 * updateDrawableWithScreenLocation fills.
 */
package com.fenrolor.sfml.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import com.fenrolor.injectablehelper.HelperManager
import com.fenrolor.sfml.R
import com.fenrolor.sfml.SFArea
import com.fenrolor.sfml.SFFlyerSource
import com.fenrolor.sfml.SFSource
import com.fenrolor.sfml.helpers.SFMLHelper

class StorefrontImageViewViewModel(
    val model: StorefrontImageViewModel
){
    /**
     * Cached delegate; onPopulateNodeForVirtualView replaces it only when given a non-null
     * matchup, so an earlier delegate stays in use afterwards.
     */
    var matchupDelegate: StorefrontImageView.MatchupDelegate? = null

    /**
     * Check if a StorefrontImageView has any ItemAttributes that describe touchable areas. The
     * presence of these signifies that nested touch areas should be accessible through the
     * ExploreByTouchHelper
     */
    fun hasNestedTouchAreas(): Boolean {
        // Flyer sources are judged only by sortedAreas; for other sources a null actionAreas
        // counts as empty and gives false.
        if (model.currentSource is SFFlyerSource) {
            return !(model.currentSource as SFFlyerSource).sortedAreas.isEmpty()
        } else {
            return !(model.actionAreas?.isEmpty() ?: true)
        }
    }

    /**
     * Returns the first area, in list order, whose converted view rect contains (x, y), so where
     * areas overlap the earlier one wins; returns null when nothing is hit.
     */
    fun getHitArea(view: View, x: Float, y: Float): SFArea? {
        if (model.currentSource is SFFlyerSource) {
            val sortedAreas = (model.currentSource as SFFlyerSource).sortedAreas
            if (sortedAreas == null || sortedAreas.isEmpty()) {
                return null
            }
            for (area in sortedAreas) {
                // Overwrites the shared areaTargetRect on every pass; after a hit it still holds
                // the returned area's view rect.
                convertAreaFromFlyerToViewCoordinates(view, area, model.areaTargetRect)
                if (model.areaTargetRect.contains(x, y)) {
                    // User clicked this one
                    return area
                }
            }
        } else {
            if (!model.actionAreas.isNullOrEmpty()) {
                for (area in model.actionAreas!!) {
                    convertAreaFromFlyerToViewCoordinates(view, area, model.areaTargetRect)
                    if (model.areaTargetRect.contains(x, y)) {
                        // User clicked this one
                        return area
                    }
                }
            }
        }
        return null
    }

    fun notifyAreaClick(
        view: View,
        area: SFArea?
    ) {
        // The announcement is made only when at least one listener is registered, and before any
        // listener runs. It states the negated current state, so an area that is now unclipped is
        // announced as clipped.
        if (model.areaListeners.size > 0) {
            // determine if there is any change in clipped state for the area
            val isCurrentlyClipped = isAreaClipped(area)
            // Null means the clip state is unknown (no delegate, null area or null attributes),
            // and then nothing is announced.
            if (isCurrentlyClipped != null) {
                // announce the clip state change
                sendCustomAccessibilityEvent(
                    view,
                    AccessibilityEvent.TYPE_ANNOUNCEMENT,
                    getClipStateDescription(view, !isCurrentlyClipped)
                )
            }
        }

        // Listeners are called in list order; null entries are removed through the iterator while
        // the loop runs.
        val it = model.areaListeners.iterator()
        while (it.hasNext()) {
            val listener = it.next()
            if (listener != null) {
                listener.onAreaClicked(view, area)
            } else {
                it.remove()
            }
        }
    }

    /**
     * Same dispatch and null pruning as notifyAreaClick, but with no accessibility announcement.
     */
    fun notifyAreaLongPress(view: View, area: SFArea?) {
        val it = model.areaListeners.iterator()
        while (it.hasNext()) {
            val listener = it.next()
            if (listener != null) {
                listener.onAreaLongPressed(view, area)
            } else {
                it.remove()
            }
        }
    }

    /**
     * Get a list of the indexes of the visible areas, used only when accessibility manager is on.
     *
     * @param view
     * @param virtualViewIds the list to modify
     */
    fun getVisibleVirtualViews(view: View, virtualViewIds: MutableList<Int>) {
        // Only flyer sources add ids; for any other source the list is left unchanged.
        val source = model.currentSource
        if (source is SFFlyerSource) {
            var i = 0
            for (area in source.sortedAreas) {
                convertAreaFromFlyerToViewCoordinates(view, area, model.accessibilityAreaTargetRect)
                // The converted rect is in view coordinates, while viewRect is in screen
                // coordinates. The offset moves it onto the screen: with the view at (100, 200),
                // area (10, 10, 50, 50) becomes (110, 210, 150, 250) before the intersection test.
                model.accessibilityAreaTargetRect.offset(model.viewRect.left, model.viewRect.top)
                if (RectF.intersects(model.accessibilityAreaTargetRect, model.viewRect)) {
                    virtualViewIds.add(i)
                }
                ++i
            }
        }
    }

    fun getVirtualViewAt(viewWidth: Int, viewHeight: Int, x: Float, y: Float): Int {
        if (model.currentSource !is SFFlyerSource) {
            return -1
        }
        val sortedAreas = (model.currentSource as SFFlyerSource).sortedAreas
        if (sortedAreas.isEmpty()) {
            return -1
        }
        val flyerWidth = (model.currentSource as SFFlyerSource).width
        val flyerHeight = (model.currentSource as SFFlyerSource).height
        // map view coordinates back into flyer coordinates
        val flyerX = x / (viewWidth / flyerWidth) + (model.currentSource as SFFlyerSource).rect.left
        val flyerY = y / (viewHeight / flyerHeight) + (model.currentSource as SFFlyerSource).rect.top
        var i = 0
        // Returns the index of the first area containing the point, or -1 when none does.
        for (area in sortedAreas) {
            if (area.rectF.contains(flyerX, flyerY)) {
                return i
            }
            ++i
        }
        return -1
    }

    /**
     * Returns a Drawable to use as the SFSource associated with this view, or null if there isn't
     * one.
     *
     * @param possibleDrawableToRecycle a drawable previously returned by this method, if any; it is
     * reused when it has the matching type.
     */
    fun getDrawableForSource(
        possibleDrawableToRecycle: Drawable?
    ): Drawable? {
        // Flyer sources get a TileDrawable; the passed drawable is reused only if it already is
        // one.
        if ((null != model.currentSource) && (model.currentSource is SFFlyerSource)) {
            val tileDrawable = (possibleDrawableToRecycle
                as? TileDrawable)
                ?: TileDrawable()
            tileDrawable.setSource((model.currentSource as SFFlyerSource))
            return tileDrawable
        }
        // A URL image is drawn only when the URL is set and both dimensions are non-zero;
        // otherwise no drawable is returned.
        if ((model.imageUrl != null) &&
            (model.imageHeight != 0f) &&
            (model.imageWidth != 0f)
        ) {
            val urlDrawable = (possibleDrawableToRecycle
                as? UrlDrawable)
                ?: UrlDrawable()
            urlDrawable.setImageAttributes(
                model.imageUrl,
                model.imageHeight,
                model.imageWidth,
                model.actionAreas
            )
            return urlDrawable
        }
        return null
    }

    fun updateDrawableWithScreenLocation(drawable: Drawable?, width: Int, height: Int) {
        // Builds viewRect in screen coordinates from model.locationOnScreen, which must already
        // hold the view's current position.
        model.viewRect.set(
            model.locationOnScreen[0].toFloat(),
            model.locationOnScreen[1].toFloat(),
            model.locationOnScreen[0].toFloat() + width,
            model.locationOnScreen[1].toFloat() + height
        )
        // Only these two drawable types receive the rect; any other drawable is left untouched.
        if (drawable is TileDrawable) {
            drawable.setViewRect(model.viewRect)
        }
        if (drawable is UrlDrawable) {
            drawable.setViewRect(model.viewRect)
        }
    }

    fun onPopulateEventForVirtualView(virtualViewId: Int, event: AccessibilityEvent) {
        val source = model.currentSource ?: return
        if (source !is SFFlyerSource) {
            return
        }
        // virtualViewId must be a valid index into sortedAreas.
        event.contentDescription = source.sortedAreas[virtualViewId].label
    }

    fun onPopulateNodeForVirtualView(
        view: View,
        virtualViewId: Int,
        node: AccessibilityNodeInfoCompat,
        matchup: StorefrontImageView.MatchupDelegate?
    ) {
        var contentDescription: String?

        if (model.currentSource == null) {
            return
        }
        val sortedAreas = (model.currentSource as SFFlyerSource).sortedAreas
        if (sortedAreas.isEmpty()) {
            return
        }
        val virtualView = sortedAreas[virtualViewId] ?: return

        // determine the current clip state for the virtual view
        var isVirtualViewClipped = isAreaClipped(virtualView)

        if (null != matchup) {
            this.matchupDelegate = matchup
        }

        // When a delegate reports a matchup for the area's attributes, the label gets the coupon
        // prefix. Without a delegate, or with no matchup, the plain label is used.
        contentDescription = this.matchupDelegate?.let { delegate ->
            if (delegate.hasMatchup(virtualView.itemAttributes)) {
                "Digital Coupon. Coupon Available." + virtualView.label
            } else {
                virtualView.label
            }
        } ?: virtualView.label

        // apply the content description
        node.contentDescription = if (isVirtualViewClipped != null && isVirtualViewClipped) {
            // Only a known clipped state adds the prefix, giving "<clipped text>. <description>";
            // unclipped or unknown areas get the description alone.
            getClipStateDescription(view, isVirtualViewClipped) + ". " + contentDescription
        } else {
            contentDescription
        }

        // add the clip and view actions
        if (isVirtualViewClipped != null) {
            // When the clip state is known, the click action is labelled with the action it would
            // perform: unclip for a clipped area, clip otherwise. An unknown state gets a plain
            // click.
            node.addAction(
                AccessibilityNodeInfoCompat.AccessibilityActionCompat(
                    AccessibilityNodeInfoCompat.ACTION_CLICK,
                    getClipActionDescription(
                        view,
                        isVirtualViewClipped
                    )
                )
            )
        } else {
            node.addAction(AccessibilityNodeInfoCompat.ACTION_CLICK)
        }
        // Long click is offered for every area.
        node.addAction(AccessibilityNodeInfoCompat.ACTION_LONG_CLICK)

        // set the bounds
        convertAreaFromFlyerToViewCoordinates(view, virtualView, model.accessibilityAreaTargetRect)
        // Bounds are scaled by the zoom after conversion. At zoom 2, (10, 20, 30, 40) becomes (20,
        // 40, 60, 80).
        val zoomScale = model.zoomScale
        model.accessibilityAreaTargetRect.set(
            model.accessibilityAreaTargetRect.left * zoomScale,
            model.accessibilityAreaTargetRect.top * zoomScale,
            model.accessibilityAreaTargetRect.right * zoomScale,
            model.accessibilityAreaTargetRect.bottom * zoomScale
        )
        val rect = Rect()
        // roundOut rounds left and top down and right and bottom up, so the integer bounds fully
        // enclose the float rect.
        model.accessibilityAreaTargetRect.roundOut(rect)
        node.setBoundsInParent(rect)
    }

    fun onPerformActionForVirtualView(
        virtualViewId: Int,
        action: Int,
        arguments: Bundle?,
        view: StorefrontImageView
    ): Boolean {
        if (model.currentSource == null) {
            return false
        }
        // Non-flyer sources expose no virtual views, so every action is rejected.
        val sortedAreas = (model.currentSource as? SFFlyerSource)?.sortedAreas ?: return false
        if (sortedAreas.isEmpty()) {
            return false
        }
        // An out-of-range id yields a null area, which is still passed to the listeners.
        val virtualView = sortedAreas.getOrNull(virtualViewId)
        // Only click and long click are handled and report true; any other action returns false.
        when (action) {
            AccessibilityNodeInfoCompat.ACTION_LONG_CLICK -> {
                notifyAreaLongPress(view, virtualView)
                return true
            }

            AccessibilityNodeInfoCompat.ACTION_CLICK -> {
                notifyAreaClick(view, virtualView)
                return true
            }

            else -> {
                return false
            }
        }
    }

    /**
     * Removes every entry equal to the listener, duplicates included, and reports whether at least
     * one was removed.
     */
    fun removeAreaListener(
        listener: StorefrontImageView.OnAreaClickListener
    ): Boolean {
        val it = model.areaListeners.iterator()
        var removedSomeListeners = false
        while (it.hasNext()) {
            val current = it.next()
            if (current == listener) {
                it.remove()
                removedSomeListeners = true
            }
        }
        return removedSomeListeners
    }

    fun convertAreaFromFlyerToViewCoordinates(
        view: View,
        area: SFArea,
        screenRect: RectF
    ) {
        // With no source the rect is not written and keeps whatever it held before.
        val source: SFSource? = model.currentSource
        if (source != null) {
            // The actual mapping is done by the SFMLHelper service from HelperManager, using the
            // view and the current source.
            val sfmlHelper =
                HelperManager.getService(
                    SFMLHelper::class.java
                )
            sfmlHelper.convertAreaFromFlyerToViewCoordinates(view, source, area, screenRect)
        }
    }

    fun sendCustomAccessibilityEvent(target: View, type: Int, text: String?) {
        val manager = target.context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        // Nothing is sent while accessibility is disabled.
        if (!manager.isEnabled) {
            return
        }
        val event = AccessibilityEvent.obtain(type)
        // Lets the view fill in the event's source details before the text is added.
        target.onInitializeAccessibilityEvent(event)
        event.text.add(text)
        manager.sendAccessibilityEvent(event)
    }

    /**
     * Draws a radius-10 circle at the last debug tap, then each flyer area's view rect with its
     * item id at the rect's vertical middle.
     */
    fun debugDraw(view: View, canvas: Canvas) {
        if (model.currentSource is SFFlyerSource) {
            canvas.drawCircle(model.debugSingleTapX, model.debugSingleTapY, 10F, model.debugPaint)

            // Draw all of the action areas.
            for (area in (model.currentSource as SFFlyerSource).sortedAreas) {
                convertAreaFromFlyerToViewCoordinates(view, area, model.areaTargetRect)
                canvas.drawRect(model.areaTargetRect, model.debugPaint)
                canvas.drawText(
                    area.itemAttributes.itemId.toString(),
                    model.areaTargetRect.left,
                    model.areaTargetRect.top + model.areaTargetRect.height() / 2,
                    model.debugPaint
                )
            }
        }
    }

    /**
     * Three-state result: true or false from the delegate, or null when the state cannot be
     * determined.
     */
    private fun isAreaClipped(area: SFArea?): Boolean? {
        // try to obtain strong refernce to the ItemClipState delegate
        val clipStateDeletage = model.clipStateDelegate?.get()
        // no strong reference or the area is null or we cant access the item attributes then report unknown
        if (clipStateDeletage == null || area == null || area.itemAttributes == null) {
            return null
        }
        // we've made it this far, we have access to a strong reference
        // of the ItemClipState delegate and we have access to the items
        // attributes, report the clip state based off the ItemAttributes
        return clipStateDeletage.isClipped(area.itemAttributes)
    }

    private fun getClipStateDescription(view: View, isClipped: Boolean): String {
        return if (isClipped) {
            view.resources.getString(R.string.AND_storefront_item_accessibility_value_clipped)
        } else {
            view.resources.getString(R.string.AND_storefront_item_accessibility_value_unclipped)
        }
    }

    /**
     * The action text is the reverse of the state: a clipped item offers unclip, an unclipped one
     * offers clip.
     */
    private fun getClipActionDescription(view: View, isClipped: Boolean): String {
        return if (isClipped) {
            view.resources.getString(R.string.AND_storefront_item_accessibility_action_unclip)
        } else {
            view.resources.getString(R.string.AND_storefront_item_accessibility_action_clip)
        }
    }
}
