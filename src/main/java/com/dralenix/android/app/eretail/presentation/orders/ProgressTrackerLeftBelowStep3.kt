/*
 * Constraint block for a Compose ConstraintLayout that pins an element's start to the parent's
 * start and its top directly beneath step3.
 */
package com.dralenix.android.app.eretail.presentation.orders

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class ProgressTrackerLeftBelowStep3(
    private val step3: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {

    override fun invoke(constrainScope: ConstrainScope) {
        with(constrainScope) {
            start.linkTo(parent.start)
            top.linkTo(step3.bottom)
        }
    }
}
