/*
 * Constraint block that spans an element vertically from check3's bottom to check4's top, centred
 * across check3's width.
 */
package com.dralenix.android.app.eretail.presentation.orders

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

class ProgressTrackerBetweenCheck3AndCheck4(
    private val check3: ConstrainedLayoutReference,
    private val check4: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {

    override fun invoke(constrainScope: ConstrainScope) {
        with(constrainScope) {
            start.linkTo(check3.start)
            end.linkTo(check3.end)
            top.linkTo(check3.bottom)
            bottom.linkTo(check4.top)
            // fillToConstraints makes the height equal the gap between the two links, e.g. check3
            // bottom at 40dp and check4 top at 100dp gives 60dp.
            height = Dimension.fillToConstraints
        }
    }
}
