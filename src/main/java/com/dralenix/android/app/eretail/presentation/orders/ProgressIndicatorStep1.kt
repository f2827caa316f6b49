/*
 * Places an element flush with the parent's start edge and directly below step1, so it stacks
 * under step1 on the left.
 */
package com.dralenix.android.app.eretail.presentation.orders

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class ProgressIndicatorStep1(
    private val step1: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {

    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.start.linkTo(constrainAs.parent.start)
        constrainAs.top.linkTo(step1.bottom)
    }
}
