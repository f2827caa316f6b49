/*
 * Places an element to the right of check2, with its start edge on check2's end and its top level
 * with check2's top.
 */
package com.dralenix.android.app.eretail.presentation.orders

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class TrackerCheck2Start(
    private val check2: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {

    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.start.linkTo(check2.end)
        constrainAs.top.linkTo(check2.top)
    }
}
