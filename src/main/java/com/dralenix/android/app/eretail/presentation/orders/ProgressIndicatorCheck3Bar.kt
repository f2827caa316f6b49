/*
 * Places a connector bar so it shares check3's horizontal span and stretches vertically from
 * check3's bottom edge down to check4's top edge.
 */
package com.dralenix.android.app.eretail.presentation.orders

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class ProgressIndicatorCheck3Bar(
    private val check3: ConstrainedLayoutReference,
    private val check4: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {

    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.start.linkTo(check3.start)
        constrainAs.end.linkTo(check3.end)
        constrainAs.top.linkTo(check3.bottom)
        constrainAs.bottom.linkTo(check4.top)
        // Without fillToConstraints the bar keeps its measured height instead of filling the gap
        // between the two links.
        constrainAs.height = Dimension.fillToConstraints
    }
}
