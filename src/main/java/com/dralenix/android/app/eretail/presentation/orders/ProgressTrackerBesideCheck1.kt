/*
 * Constraint block that starts an element right at check1's end edge; it sets no vertical link,
 * only the horizontal one.
 */
package com.dralenix.android.app.eretail.presentation.orders

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class ProgressTrackerBesideCheck1(
    private val check1: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {

    override fun invoke(constrainScope: ConstrainScope) {
        with(constrainScope) {
            start.linkTo(check1.end)
        }
    }
}
