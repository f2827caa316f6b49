/*
 * Supplies the explore screen's navigation callbacks, each routed through the NavController of the
 * hosting fragment. Optional destinations are nullable lambdas, chosen once at construction. They
 * are null when a tenant feature flag or resource boolean turns them off. Without a fragment, the
 * class skips navigation or leaves the lambda null.
 */
package com.dralenix.android.app.eretail.presentation.explore

import androidx.navigation.fragment.NavHostFragment
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.TenantFeaturesImpl
import com.dralenix.android.app.eretail.model.response.navigation.NavigationItem
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.utils.navigate2

class ExploreActions(viewModel: ExploreViewModel, private val fragment: ExploreFragment?) : ComposeActions(viewModel, fragment) {
    fun toSearch() {
        // With no fragment, the call returns without navigating.
        if (this.fragment == null) {
            return
        }
        NavHostFragment.findNavController(this.fragment).navigate2(R.id.action_to_search)
    }

    /**
     * Three checks must pass: the double-tap feature flag, a present fragment, and a resource flag
     * of true. A null context makes the comparison false, so the lambda is null.
     */
    val toPastPurchases: (() -> Unit)? = if (TenantFeaturesImpl.SUPPORTED_FEATURE_PAST_PURCHASES_DOUBLE_TAP && fragment != null && fragment.context?.resources?.getBoolean(R.bool.supported_features_past_purchases) == true) {
        {
            if (fragment != null) {
                NavHostFragment.findNavController(fragment)
                    .navigate2(R.id.action_to_past_purchases)
            }
        }
    } else {
        null
    }
    /**
     * Only the feature flag decides here, so without a fragment the lambda exists but does nothing
     * when called.
     */
    val toListsAndFavorites: (() -> Unit)? = if (TenantFeaturesImpl.SUPPORTED_FEATURE_LISTS_FAVORITES) {
        {
            if (fragment != null) {
                NavHostFragment.findNavController(fragment)
                    .navigate2(R.id.action_to_lists)
            }
        }
    } else {
        null
    }
    val toRecipe: (() -> Unit)? = if (fragment != null && fragment.resources?.getBoolean(R.bool.supported_features_recipes) == true) {
        {
            NavHostFragment.findNavController(fragment)
                .navigate2(R.id.action_to_recipe_search)
        }
    } else {
        null
    }
    /**
     * Cases are tried in order. A non-null isCustomPage opens the custom page. Otherwise, a
     * department with group items, for example two of them, is stored as primaryDepartment without
     * navigating. Anything else opens category products.
     */
    val toDepartment: (NavigationItem) -> Unit = { department ->
        when {
            department.isCustomPage() != null -> fragment?.let { NavHostFragment.findNavController(it).navigate2(R.id.action_to_custom_page, it.bundleArgs(department)) }
            !(department.groupConfiguration?.items.isNullOrEmpty()) -> viewModel.primaryDepartment = department
            else -> fragment?.let { NavHostFragment.findNavController(it).navigate2(R.id.action_browse_to_category_products, it.bundleArgs(department)) }
        }
    }
    /**
     * Only the sub-department decides between a custom page and category products, but both items
     * go into the arguments.
     */
    val fromSubDepartment: (NavigationItem, NavigationItem) -> Unit = { primary, subDepartment ->
        fragment?.let {
            NavHostFragment.findNavController(it).navigate2(
                if (subDepartment.isCustomPage() != null) R.id.action_to_custom_page else R.id.action_browse_to_category_products,
                it.bundleArgs(
                    primary,
                    subDepartment
                )
            )
        }
        Unit
    }
}
