package com.fenrolor.sfml.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.fenrolor.sfml.R
import com.fenrolor.sfml.SFBadge
import com.fenrolor.sfml.helpers.BadgeDrawer
import com.fenrolor.sfml.helpers.BorderDrawer
import com.fenrolor.sfml.styles.BorderStyle

/**
 * @constructor Creates a layout view that draws badges and a border on top of its children.
 * Badges are added via the addBadge() method, which adds a BadgeDrawer to this view's
 * badgeDrawers. The border is set via the setBorderStyle() method, which sets the value of
 * this view's single borderStyle.
 *
 * During dispatchDraw(), the BorderDrawer and all BadgeDrawer objects attached to this view
 * are asked to draw their appearance on the canvas.
 */
class StorefrontLinearLayoutView : ConstraintLayout, BadgeDrawer.BitmapLoadedListener {
    private var borderStyle: BorderStyle? = null

    /**
     * @property borderDrawer The borderDrawer that draws the border of the borderStyle.
     */
    var borderDrawer: BorderDrawer? = null

    private val badgeDrawers = ArrayList<BadgeDrawer>()
    private val layoutRect = RectF()

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) :
            super(context, attributeSet)

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) :
            super(context, attributeSet, defStyleAttr)

    /**
     * Children draw first, then the border, then badges in the order they were added, so both
     * overlay the children and badges overlay the border.
     */
    public override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)

        borderStyle?.let {
            borderDrawer?.run {
                borderDrawer?.drawBorderOnCanvas(canvas)
            }
        }

        badgeDrawers.forEach {
            // layoutRect stays empty until a layout pass runs with at least one badge and a
            // linear_layout child present.
            it.drawBadgeOnCanvas(canvas, layoutRect)
        }
    }

    fun addBadge(badge: SFBadge) {
        val drawer = BadgeDrawer(badge)
        drawer.bitmapLoadedListener = this
        badgeDrawers.add(drawer)
    }

    /**
     * Each call replaces the drawer, and only the last style is drawn.
     */
    fun setBorderStyle(borderStyle: BorderStyle) {
        this.borderStyle = borderStyle
        borderDrawer = BorderDrawer(borderStyle)
    }

    // region BadgeDrawer.BitmapLoadedListener implementation

    override fun onBadgeBitmapLoaded() {
        // Badge bitmaps arrive after addBadge returns, so a redraw is needed to show them.
        invalidate()
    }

    // endregion

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)

        if (badgeDrawers.isNotEmpty()) { //don't bother doing this if there isn't a badge to render
            // When linear_layout is absent, layoutRect keeps its previous values.
            findViewById<LinearLayout>(R.id.linear_layout)?.let { linearLayout ->
                layoutRect.left = linearLayout.left.toFloat()
                layoutRect.top = linearLayout.top.toFloat()
                layoutRect.right = linearLayout.right.toFloat()
                layoutRect.bottom = linearLayout.bottom.toFloat()
            }
        }
    }
}
