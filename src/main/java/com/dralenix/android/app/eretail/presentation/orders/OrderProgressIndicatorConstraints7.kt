/*
 * Describes an element that sits between two stacked references, centered across check2's
 * horizontal span and stretched from check2's bottom down to check3's top.
 */
package com.dralenix.android.app.eretail.presentation.orders

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

class OrderProgressIndicatorConstraints7(
    private val check2: ConstrainedLayoutReference,
    private val check3: ConstrainedLayoutReference
) : Function1<ConstrainScope, Unit> {
    override fun invoke(constrainAs: ConstrainScope) {
        // Linking both start and end to check2 centers the element within check2's width.
        constrainAs.start.linkTo(
            anchor = this.check2.start,
            margin = 0.dp,
            goneMargin = 0.dp
        )
        constrainAs.end.linkTo(
            anchor = this.check2.end,
            margin = 0.dp,
            goneMargin = 0.dp
        )
        constrainAs.top.linkTo(
            anchor = this.check2.bottom,
            margin = 0.dp,
            goneMargin = 0.dp
        )
        constrainAs.bottom.linkTo(
            anchor = this.check3.top,
            margin = 0.dp,
            goneMargin = 0.dp
        )
        // The height fills the gap between the vertical anchors, e.g. check2's bottom at 40dp and
        // check3's top at 100dp give 60dp; otherwise it keeps its own height, centered in that
        // gap.
        constrainAs.height = Dimension.fillToConstraints
    }
}
