/*
 * Draws a border and badge overlays on top of an item cell's child views. Each badge added through
 * addBadge is wrapped in a BadgeDrawer, and when that drawer's bitmap loads the view is
 * invalidated. onLayout records the rectangles of the image child and the text-block child in this
 * layout's coordinates. dispatchDraw then places each badge against one of those rectangles, after
 * the children are drawn.
 */
package com.fenrolor.sfml.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.fenrolor.sfml.BadgeApplication
import com.fenrolor.sfml.R
import com.fenrolor.sfml.SFBadge
import com.fenrolor.sfml.helpers.BadgeDrawer
import com.fenrolor.sfml.helpers.BorderDrawer
import com.fenrolor.sfml.styles.BorderStyle

class ItemAtomV2Layout : ConstraintLayout, BadgeDrawer.BitmapLoadedListener {
    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)
    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr)

    var borderDrawer: BorderDrawer? = null
    var badgeDrawers = ArrayList<BadgeDrawer>()
    var borderStyle: BorderStyle? = null
        set(value) {
            // Assigning null throws because of the force unwrap, and each non-null style replaces
            // borderDrawer with a new drawer built from it.
            field = value!!
            borderDrawer = BorderDrawer(value)
        }
    private val imageBounds = RectF()
    private val textBounds = RectF()

    fun addBadge(badge: SFBadge) {
        val badgeDrawer = BadgeDrawer(badge)
        badgeDrawer.bitmapLoadedListener = this
        this.badgeDrawers.add(badgeDrawer)
    }

    override fun dispatchDraw(canvas: Canvas) {
        // Children are drawn first, so the border and badges are painted over them.
        super.dispatchDraw(canvas)
        if (borderDrawer != null && borderStyle != null) borderDrawer?.drawBorderOnCanvas(canvas)
        for (badgeDrawer in badgeDrawers) {
            // Badges applied to text are placed against the text block's rectangle, and every
            // other application uses the image's rectangle.
            if (badgeDrawer.badge.badgeApplication == BadgeApplication.TEXT) {
                badgeDrawer.drawBadgeOnCanvas(canvas, textBounds)
            } else {
                badgeDrawer.drawBadgeOnCanvas(canvas, imageBounds)
            }
        }
    }

    override fun onBadgeBitmapLoaded() {
        // Schedules another dispatchDraw so that a badge whose bitmap has just arrived gets
        // painted.
        invalidate()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // The bounds are refreshed only while at least one badge exists. If a child with the
        // expected id is not found, its rectangle keeps its earlier values, which start at zero.
        if (badgeDrawers.isNotEmpty()) {
            findViewById<StorefrontImageView>(R.id.item_cell_image)?.also { view ->
                imageBounds.left = view.left.toFloat()
                imageBounds.top = view.top.toFloat()
                imageBounds.right = view.right.toFloat()
                imageBounds.bottom = view.bottom.toFloat()
            }
            findViewById<ConstraintLayout>(R.id.item_atom_text_views)?.also { view ->
                textBounds.left = view.left.toFloat()
                textBounds.top = view.top.toFloat()
                textBounds.right = view.right.toFloat()
                textBounds.bottom = view.bottom.toFloat()
            }
        }
    }
}
