/*
 * Puts an element's start edge against check1's end edge, so it sits beside check1; this block
 * sets no vertical link.
 */
package com.dralenix.android.app.eretail.presentation.orders

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class ProgressIndicatorCheck1Start(
    private val check1: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {

    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.start.linkTo(check1.end)
    }
}
