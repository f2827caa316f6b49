/*
 * Places an element to the right of check3, with its start edge on check3's end and its top level
 * with check3's top.
 */
package com.dralenix.android.app.eretail.presentation.orders

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class ProgressIndicatorCheck3Start(
    private val check3: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {

    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.start.linkTo(check3.end)
        constrainAs.top.linkTo(check3.top)
    }
}
