/*
 * Constraint block for a Compose ConstraintLayout that pins an element's start to the parent's
 * start and its top directly beneath step1.
 */
package com.dralenix.android.app.eretail.presentation.orders

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class ProgressTrackerBelowStep1(
    private val step1: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {

    override fun invoke(constrainScope: ConstrainScope) {
        with(constrainScope) {
            start.linkTo(parent.start)
            top.linkTo(step1.bottom)
        }
    }
}
