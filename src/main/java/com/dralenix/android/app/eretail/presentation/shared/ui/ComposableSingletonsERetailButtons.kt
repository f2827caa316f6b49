/*
 * Stores composables that draw the shared buttons: a GradientButton and an OutlineButton labelled
 * "Test" with no-op clicks, and a Column holding one GradientButton.
 */
package com.dralenix.android.app.eretail.presentation.shared.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object `ComposableSingletons$ERetailButtonsKt` {
    internal val `lambda$1310142139`: @Composable () -> Unit = {
        GradientButton("Test", {})
    }

    internal val `lambda$984519367`: @Composable () -> Unit = {
        OutlineButton("Test", {})
    }

    /**
     * Alignment.Start is the default for every child, and the single child below overrides it.
     */
    internal val `lambda$-945728187`: @Composable () -> Unit = {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // align is available only inside the Column's scope and centres this button, while
            // wrapContentWidth lets it measure at its natural width.
            GradientButton(
                "Get Started",
                {},
                Modifier
                    .align(Alignment.CenterHorizontally)
                    .wrapContentWidth()
                    .padding(8.dp)
            )
        }
    }
}
