/*
 * Header row placed directly inside an AppBarLayout that keeps its first three children centred in
 * the still-visible band while the bar collapses, and shrinks the first child. On attach it
 * captures those children by index and registers itself for offset changes. Each new offset then
 * moves all three and rescales the logo.
 */
package com.dralenix.android.app.eretail.ui.home

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.material.appbar.AppBarLayout

class AnimCollapsibleConstraintLayout : ConstraintLayout, AppBarLayout.OnOffsetChangedListener {
    constructor(context: Context) : super(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr,
    )

    /**
     * Last offset handled, so repeated identical callbacks are skipped.
     */
    private var last = 0
    private val scaleOffset = 0.33333334f
    private lateinit var logo: View
    private lateinit var searchIcon: View
    private lateinit var account: View
    
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val parent = getParent()
        if (parent != null && parent is AppBarLayout) {
            val p = parent
            // Children are taken by position: index 0 is moved and scaled, while 1 and 2 are only
            // moved.
            logo = getChildAt(0)
            searchIcon = getChildAt(1)
            account = getChildAt(2)
            p.addOnOffsetChangedListener(this)
        }
    }

    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        if (last == verticalOffset) return
        last = verticalOffset
        val totalScrollRange = height.toFloat()
        val deltaY = -verticalOffset.toFloat()
        // Fraction of the collapsible range scrolled, which makes the scale run from 1 down to 2/3
        // at full collapse.
        val relative = deltaY / (getHeight() - getMinimumHeight())
        val scale = 1f - relative * scaleOffset
        centerVertically(searchIcon, totalScrollRange, deltaY)
        centerVertically(account, totalScrollRange, deltaY)
        centerVertically(logo, totalScrollRange, deltaY)
        setScaleStayAtX(logo, scale)
    }

    private fun centerVertically(
        view: View,
        totalScrollRange: Float,
        deltaY: Float
    ) {
        // Simplifies to (H + d)/2 − h/2, which centres the view in the visible band from d to H;
        // with H 300 and d 100, its centre sits at 200.
        view.y = totalScrollRange - view.getHeight() - (totalScrollRange - deltaY) / 2f + view.getHeight() / 2f
    }

    private fun setScaleStayAtX(view: View, scale: Float) {
        view.scaleX = scale
        view.scaleY = scale
        // With the default centre pivot, scaling trims (w − w·s)/2 from each side, and shifting
        // left by that amount keeps the left edge still; for example, w 90 and s 2/3 give −15.
        val deltaX = -(view.width - view.width * scale) / 2f
        view.translationX = deltaX
    }

    companion object {
        private const val TAG = "AnimCollapsibleConstraintLayout"
    }
}
