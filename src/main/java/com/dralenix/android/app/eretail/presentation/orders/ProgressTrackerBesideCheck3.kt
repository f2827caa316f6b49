/*
 * Constraint block that places an element immediately after check3's end edge and aligns its top
 * edge with check3's top.
 */
package com.dralenix.android.app.eretail.presentation.orders

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class ProgressTrackerBesideCheck3(
    private val check3: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {

    override fun invoke(constrainScope: ConstrainScope) {
        with(constrainScope) {
            start.linkTo(check3.end)
            top.linkTo(check3.top)
        }
    }
}
