/*
 * Constraint block that places an element immediately after check4's end edge and aligns its top
 * edge with check4's top.
 */
package com.dralenix.android.app.eretail.presentation.orders

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class ProgressTrackerBesideCheck4(
    private val check4: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {

    override fun invoke(constrainScope: ConstrainScope) {
        with(constrainScope) {
            start.linkTo(check4.end)
            top.linkTo(check4.top)
        }
    }
}
