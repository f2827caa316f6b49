/*
 * Hosts the recipe details Compose screen inside a view-binding container. It passes the recipe id
 * from the fragment arguments to the view model and wires the screen's actions through
 * ComposeActions. On each resume it records a screen view, fetches details in some cases, and
 * starts observing account errors, which onPause stops. Favoriting while unauthenticated opens a
 * secondary activity, and a RESULT_OK return retries toggleFavorite.
 */
package com.dralenix.android.app.eretail.ui.recipes.details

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
import com.dralenix.android.app.eretail.presentation.recipe.details.RecipeDetailsScreen
import com.dralenix.android.app.eretail.presentation.recipe.details.RecipeDetailsViewModel
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.ui.EcommFragment
import com.dralenix.android.app.eretail.ui.activities.SecondaryProcessActivity
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModelFactory

class RecipeDetailsFragment : EcommFragment() {

    companion object {
        const val RECIPE_ID_KEY = "recipeIdKey"
        const val TAG = "RecipeDetailsFragment"
    }

    private var _binding: FragmentComposeContainerBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException.
     */
    private val mBinding get() = _binding!!

    override val mViewModel: RecipeDetailsViewModel by viewModels {
        EcommViewModelFactory(viewModelDependencies)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentComposeContainerBinding.inflate(inflater, container, false)
        lifecycle.addObserver(uiScope)
        return mBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding lets the view hierarchy be released while the fragment instance
        // outlives its view.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set before setContent so the screen can read the id; it is null when the argument is
        // absent.
        mViewModel.mRecipeId = arguments?.getString(RECIPE_ID_KEY)
        mBinding.composeView.setContent {
            RecipeDetailsScreen(
                ComposeActions.getRecipeDetailsActions(mViewModel, this),
                mViewModel
            )
        }
    }

    override fun onResume() {
        super.onResume()
        val screenViewRef = UpdatedAnalyticsProtocol.Companion.ScreenView.RecipeDetails
        screenViewRef.tab = tab
        mViewModel.screenView = screenViewRef
        mAnalytics2.screen_view(screenViewRef)

        // Details are fetched only when checkIfForceRefresh returns false and the last module has
        // no recipe items, so a resume with items already loaded sends no request.
        if (mViewModel.checkIfForceRefresh().not()) {
            val items = mViewModel.itemListItems.value.itemListModules?.lastOrNull()?.items?.recipeItems
            if (items == null) {
                mViewModel.getRecipeDetails()
            }
        }
        // The observer is added on every resume and removed in onPause, so at most one is attached
        // while visible. getContentIfNotHandled keeps one error event from launching the activity
        // twice.
        mViewModel.accountErrorLiveData.observe(viewLifecycleOwner) { data ->
            data.getContentIfNotHandled()?.let {
                unAuthFavoriteActivity.launch(intentSecondaryRoute(context as android.content.Context, SecondaryProcessActivity.UNAUTHENTICATED_FAVORITE_RECIPE))
            }
        }
    }

    override fun onPause() {
        mViewModel.accountErrorLiveData.removeObservers(viewLifecycleOwner)
        super.onPause()
    }

    /**
     * Registered as a property initializer because AndroidX requires launchers to be registered
     * before the fragment is created.
     */
    private val unAuthFavoriteActivity: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                toggleFavorite()
            }
        }

    /**
     * Authenticated users flip the current favorite state in "Favorite Recipes". Others are sent
     * to the secondary activity, and a successful return calls this method again.
     */
    fun toggleFavorite() {
        if (mViewModel.isAuth()) {
            mViewModel.adjustFavorite("Favorite Recipes", mViewModel.isFavorite.not())
        } else {
            unAuthFavoriteActivity.launch(intentSecondaryRoute(context as android.content.Context, SecondaryProcessActivity.UNAUTHENTICATED_FAVORITE_RECIPE))
        }
    }
}
