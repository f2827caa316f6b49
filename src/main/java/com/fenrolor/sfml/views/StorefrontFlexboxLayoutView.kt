/*
 * Draws an optional border and badge overlays over a layout that holds a flexbox child.
 * setBorderStyle builds the border drawer, and addBadge wraps each badge in a BadgeDrawer whose
 * bitmap-loaded callback invalidates the view. onLayout copies the flexbox child's rectangle, and
 * dispatchDraw places every badge against that single rectangle after the children are drawn.
 */
package com.fenrolor.sfml.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.fenrolor.sfml.R
import com.fenrolor.sfml.SFBadge
import com.fenrolor.sfml.helpers.BadgeDrawer
import com.fenrolor.sfml.helpers.BorderDrawer
import com.fenrolor.sfml.styles.BorderStyle
import com.google.android.flexbox.FlexboxLayout

class StorefrontFlexboxLayoutView : ConstraintLayout, BadgeDrawer.BitmapLoadedListener {
    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)
    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr)

    var borderDrawer: BorderDrawer? = null
    private var badgeDrawers = ArrayList<BadgeDrawer>()
    private var borderStyle: BorderStyle? = null
    private val layoutBounds = RectF()

    fun setBorderStyle(borderStyle: BorderStyle) {
        this.borderStyle = borderStyle
        // Each call replaces the drawer, so only the most recent style is drawn.
        borderDrawer = BorderDrawer(borderStyle)
    }

    fun addBadge(badge: SFBadge) {
        val badgeDrawer = BadgeDrawer(badge)
        badgeDrawer.bitmapLoadedListener = this
        this.badgeDrawers.add(badgeDrawer)
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        // Drawing after super puts the border and badges over the children, and with no style set
        // only the badges are drawn.
        if (borderDrawer != null && borderStyle != null) borderDrawer?.drawBorderOnCanvas(canvas)
        for (badgeDrawer in badgeDrawers) {
            badgeDrawer.drawBadgeOnCanvas(canvas, layoutBounds)
        }
    }

    override fun onBadgeBitmapLoaded() {
        invalidate()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // The rectangle is updated only while badges exist. It keeps its previous values, which
        // start at zero, when no flexbox child with this id is found.
        if (badgeDrawers.isNotEmpty()) {
            findViewById<FlexboxLayout>(R.id.flexbox_layout)?.also { view ->
                layoutBounds.left = view.left.toFloat()
                layoutBounds.top = view.top.toFloat()
                layoutBounds.right = view.right.toFloat()
                layoutBounds.bottom = view.bottom.toFloat()
            }
        }
    }
}
