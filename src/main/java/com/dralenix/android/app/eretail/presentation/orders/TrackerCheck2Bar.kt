/*
 * Places a connector bar so it shares check2's horizontal span and stretches vertically from
 * check2's bottom edge down to check3's top edge.
 */
package com.dralenix.android.app.eretail.presentation.orders

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class TrackerCheck2Bar(
    private val check2: ConstrainedLayoutReference,
    private val check3: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {

    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.start.linkTo(check2.start)
        constrainAs.end.linkTo(check2.end)
        constrainAs.top.linkTo(check2.bottom)
        constrainAs.bottom.linkTo(check3.top)
        // Without fillToConstraints the bar keeps its measured height instead of filling the gap
        // between the two links.
        constrainAs.height = Dimension.fillToConstraints
    }
}
