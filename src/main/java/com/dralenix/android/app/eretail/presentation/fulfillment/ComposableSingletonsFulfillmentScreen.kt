/*
 * Supplies one prebuilt composable lambda that renders FulfillmentScreen. It passes a view model
 * built from mock dependencies along with mock compose actions. The lambda is created once as an
 * object field and cast to a plain Function2.
 */
package com.dralenix.android.app.eretail.presentation.fulfillment

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.ui.fulfillment.FulfillmentFragmentViewModel
import com.dralenix.android.app.eretail.ui.view_model.ViewModelDependencies

// composableLambdaInstance returns a ComposableLambda, which implements the plain Function interfaces
@Suppress("UNCHECKED_CAST")
object `ComposableSingletons$FulfillmentScreenKt` {

    internal val `lambda$1968891163`: Function2<Composer, Int, Unit> =
        composableLambdaInstance(1968891163, false, @Composable {
            // Both arguments come from getMock and mockActions, so the screen always renders with
            // that mock data rather than dependencies supplied by a caller.
            FulfillmentScreen(
                FulfillmentFragmentViewModel(ViewModelDependencies.getMock()),
                ComposeActions.mockActions
            )
        }) as Function2<Composer, Int, Unit>
}
