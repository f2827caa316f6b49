/*
 * Hosts the recipe search Compose screen inside a view-binding container and drives its view
 * model. onCreateView consumes one-shot redirect query parameters, builds the screen actions
 * (including the filter launcher) and sets the Compose content. onResume reports a screen view and
 * fetches recipes when needed. The hasParams flag carries state from onCreateView to the next
 * onResume, and a filter screen's OK result stores the returned bundle and refetches.
 */
package com.dralenix.android.app.eretail.ui.recipes

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import com.dralenix.android.app.eretail.databinding.FragmentComposeContainerBinding
import com.dralenix.android.app.eretail.network.analytics.UpdatedAnalyticsProtocol
import com.dralenix.android.app.eretail.presentation.recipe.search.RecipeSearchScreen2
import com.dralenix.android.app.eretail.presentation.recipe.search.RecipesSearchViewModel
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.ui.EcommFragment
import com.dralenix.android.app.eretail.ui.fulfillment.FilterBundleObject
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModelFactory

class RecipesSearchFragment : EcommFragment() {

    private var _binding: FragmentComposeContainerBinding? = null
    /**
     * Throws if used before onCreateView or after onDestroyView, because _binding is null outside
     * that window.
     */
    private val mBinding get() = _binding!!

    companion object {
        private const val TAG = "RecipeSearchFragment"
    }

    /**
     * Holds the result of parseQueryParams so the next onResume forces one fetch, after which it
     * is cleared.
     */
    private var hasParams = false
    override val mViewModel: RecipesSearchViewModel by viewModels { EcommViewModelFactory(viewModelDependencies) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentComposeContainerBinding.inflate(inflater, container, false)

        lifecycle.addObserver(uiScope)

        // Query parameters from a redirect are consumed once and removed from the arguments
        val deepLinkParams = arguments?.getSerializable("REDIRECT_QUERY_PARAMS")
        arguments?.remove("REDIRECT_QUERY_PARAMS")
        hasParams = mViewModel.parseQueryParams(deepLinkParams)

        val recipeSearchActions = ComposeActions.getRecipeSearchActions(
            filterActivity = filterActivity,
            viewModel = mViewModel,
            fragment = this
        )

        mBinding.composeView.setContent {
            RecipeSearchScreen2(
                actions = recipeSearchActions,
                model = mViewModel
            )
        }

        return mBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Drops the binding so it is not kept past the view's lifetime.
        _binding = null
    }

    override fun onResume() {
        super.onResume()

        val screenView = UpdatedAnalyticsProtocol.Companion.ScreenView.RecipeSearch.apply {
            tab = this@RecipesSearchFragment.tab
        }

        mViewModel.screenView = screenView
        mAnalytics2.screen_view(screenView)

        // Fetches only when checkIfForceRefresh returns false and either no list is loaded yet or
        // redirect parameters are pending. Clearing hasParams first means later resumes with items
        // loaded skip the fetch.
        if (!mViewModel.checkIfForceRefresh() && (mViewModel.itemListItems == null || hasParams)) {
            hasParams = false
            mViewModel.getRecipes()
        }
    }

    /**
     * Registered during field initialization, before the fragment is created, as
     * registerForActivityResult requires. Any result other than RESULT_OK leaves the filter
     * unchanged.
     */
    val filterActivity: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                // If the extra is absent, filterBundle becomes null and the fetch still runs.
                mViewModel.filterBundle = it.data?.getParcelableExtra<FilterBundleObject>("filterBundleKey")
                mViewModel.getRecipes()
            }
        }

}
