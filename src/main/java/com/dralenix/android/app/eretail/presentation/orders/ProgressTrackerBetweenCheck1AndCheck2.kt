/*
 * Constraint block that spans an element vertically from check1's bottom to check2's top, centred
 * across check1's width.
 */
package com.dralenix.android.app.eretail.presentation.orders

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

class ProgressTrackerBetweenCheck1AndCheck2(
    private val check1: ConstrainedLayoutReference,
    private val check2: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {

    override fun invoke(constrainScope: ConstrainScope) {
        with(constrainScope) {
            start.linkTo(check1.start)
            end.linkTo(check1.end)
            top.linkTo(check1.bottom)
            bottom.linkTo(check2.top)
            // fillToConstraints makes the height equal the gap between the two links, e.g. check1
            // bottom at 40dp and check2 top at 100dp gives 60dp.
            height = Dimension.fillToConstraints
        }
    }
}
