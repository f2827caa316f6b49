/*
 * Pins an element to the top-start corner of its parent, with no links to any sibling.
 */
package com.dralenix.android.app.eretail.presentation.orders

import androidx.constraintlayout.compose.ConstrainScope

internal object ProgressIndicatorRoot : (ConstrainScope) -> Unit {

    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.start.linkTo(constrainAs.parent.start)
        constrainAs.top.linkTo(constrainAs.parent.top)
    }
}
