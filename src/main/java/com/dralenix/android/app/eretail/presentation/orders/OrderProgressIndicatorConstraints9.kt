/*
 * Supplies constraints that pin an element to the parent's start edge directly beneath step2, so
 * it begins a new row.
 */
package com.dralenix.android.app.eretail.presentation.orders

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class OrderProgressIndicatorConstraints9(private val step2: ConstrainedLayoutReference) :
    Function1<ConstrainScope, Unit> {
    override fun invoke(constrainAs: ConstrainScope) {
        // Anchoring to the parent rather than to step2 keeps the horizontal position independent
        // of where step2 sits.
        constrainAs.start.linkTo(
            anchor = constrainAs.parent.start,
            margin = 0.dp,
            goneMargin = 0.dp
        )
        constrainAs.top.linkTo(
            anchor = this.step2.bottom,
            margin = 0.dp,
            goneMargin = 0.dp
        )
    }
}
