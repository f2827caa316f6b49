/*
 * Supplies a ConstraintLayout constraint block that places an element directly to the right of
 * check2, applied through constrainAs when the layout is measured.
 */
package com.dralenix.android.app.eretail.presentation.orders

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class OrderProgressIndicatorConstraints6(private val check2: ConstrainedLayoutReference) :
    Function1<ConstrainScope, Unit> {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.start.linkTo(anchor = this.check2.end, margin = 0.dp, goneMargin = 0.dp)
        // Top-to-top alignment keeps it level with check2's top edge.
        constrainAs.top.linkTo(
            anchor = this.check2.top,
            margin = 0.dp,
            goneMargin = 0.dp
        )
    }
}
