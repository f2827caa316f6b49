/*
 * Places an element to the right of check4, with its start edge on check4's end and its top level
 * with check4's top.
 */
package com.dralenix.android.app.eretail.presentation.orders

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class ProgressIndicatorCheck4Start(
    private val check4: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {

    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.start.linkTo(check4.end)
        constrainAs.top.linkTo(check4.top)
    }
}
