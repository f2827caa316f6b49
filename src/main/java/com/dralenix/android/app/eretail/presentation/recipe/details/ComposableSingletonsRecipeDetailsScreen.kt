/*
 * Holds two composable lambdas: one with an empty body that draws nothing, and one that renders
 * the recipe details content against a view model built on mock dependencies.
 */
package com.dralenix.android.app.eretail.presentation.recipe.details

import androidx.compose.runtime.Composable
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.ui.view_model.ViewModelDependencies

// Empty placeholder content
internal val recipeDetailsPlaceHolder: @Composable () -> Unit = {
}

/**
 * The content and its ComposeActions share one model instance, which is created again on every
 * call of the lambda.
 */
internal val recipeDetailsContentPreview: @Composable () -> Unit = {
    val model = RecipeDetailsViewModel(ViewModelDependencies.getMock(true))
    RecipeDetailsContent(
        model,
        ComposeActions(model, null)
    )
}
