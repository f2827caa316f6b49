/*
 * Places a connector bar so it shares check1's horizontal span and stretches vertically from
 * check1's bottom edge down to check2's top edge.
 */
package com.dralenix.android.app.eretail.presentation.orders

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class ProgressIndicatorCheck1Bar(
    private val check1: ConstrainedLayoutReference,
    private val check2: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {

    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.start.linkTo(check1.start)
        constrainAs.end.linkTo(check1.end)
        constrainAs.top.linkTo(check1.bottom)
        constrainAs.bottom.linkTo(check2.top)
        // Without fillToConstraints the bar keeps its measured height instead of filling the gap
        // between the two links.
        constrainAs.height = Dimension.fillToConstraints
    }
}
