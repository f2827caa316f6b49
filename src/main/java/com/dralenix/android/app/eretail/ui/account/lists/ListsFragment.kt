/*
 * Hosts the all-lists Compose screen inside a view-binding container and drives its ListsViewModel
 * from the fragment lifecycle. onCreateView passes the favorite-recipes flag from the arguments to
 * the view model and supplies compose actions whose login prompt opens the unauthenticated lists
 * activity. onResume records a screen view, then either loads favorites or asks the view model to
 * check for a refresh, and observes account errors until onPause. Both activity-result launchers
 * pop the back stack on a non-OK result, and only unAuthActivity reloads favorites on OK.
 */
package com.dralenix.android.app.eretail.ui.account.lists

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.NavHostFragment
import com.dralenix.android.app.eretail.databinding.FragmentComposeContainerBinding
import com.dralenix.android.app.eretail.network.analytics.UpdatedAnalyticsProtocol
import com.dralenix.android.app.eretail.presentation.list.all.AllListsScreen
import com.dralenix.android.app.eretail.presentation.list.all.ListsViewModel
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.ui.EcommFragment
import com.dralenix.android.app.eretail.ui.activities.SecondaryProcessActivity
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModelFactory

class ListsFragment : EcommFragment() {
    private var _binding: FragmentComposeContainerBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because _binding is null.
     */
    private val mBinding: FragmentComposeContainerBinding get() = _binding!!

    override val mViewModel: ListsViewModel by viewModels {
        EcommViewModelFactory(viewModelDependencies)
    }

    companion object {
        const val KEY_IS_FAVORITES_RECIPES = "FavoriteRecipesKey"

        @Suppress("UNUSED")
        private const val TAG = "Lists Fragment"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentComposeContainerBinding.inflate(inflater, container, false)

        // A null arguments bundle gives false through the elvis operator, and a missing key also
        // reads as false.
        mViewModel.setIsFavoriteRecipes(arguments?.getBoolean(KEY_IS_FAVORITES_RECIPES) ?: false)

        lifecycle.addObserver(uiScope)

        mBinding.composeView.setContent {
            AllListsScreen(
                viewModel = mViewModel,
                actions = object : ComposeActions(mViewModel, this@ListsFragment) {
                    // The launcher is assigned when the fragment is constructed, so it already
                    // exists here and promptForLogin can use it.
                    init {
                        generalUnauthActivity = unAuthActivity
                    }

                    override fun promptForLogin() {
                        generalUnauthActivity?.launch(
                            this@ListsFragment.intentSecondaryRoute(this@ListsFragment.context as Context, SecondaryProcessActivity.UNAUTHENTICATED_LISTS)
                        )
                    }
                }
            )
        }

        return mBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onResume() {
        super.onResume()

        // The shared Lists screen-view object is given this fragment's tab before it is stored on
        // the view model and reported.
        with(UpdatedAnalyticsProtocol.Companion.ScreenView.Lists) {
            tab = this@ListsFragment.tab
            mViewModel.screenView = this
            mAnalytics2.screen_view(this)
        }

        // Favorites are fetched only for an authenticated user whose lists are still null and when
        // checkIfForceRefresh returns false; every other case goes to checkScreenRefresh.
        if (mViewModel.isAuth && !mViewModel.checkIfForceRefresh() && mViewModel.myLists == null) {
            mViewModel.getFavorites()
        } else {
            mViewModel.checkScreenRefresh()
        }

        // Registered on each resume and removed in onPause, so repeated resumes do not stack
        // observers on viewLifecycleOwner.
        mViewModel.accountErrorLiveData.observe(viewLifecycleOwner) {
            it.getContentIfNotHandled()?.let {
                unAuthListActivity.launch(intentSecondaryRoute(context as Context, SecondaryProcessActivity.UNAUTHENTICATED_LISTS))
            }
        }
    }

    override fun onPause() {
        mViewModel.accountErrorLiveData.removeObservers(viewLifecycleOwner)
        super.onPause()
    }

    /**
     * Registered as a property initializer so registration happens at construction, before the
     * fragment is created, as registerForActivityResult requires.
     */
    private val unAuthListActivity = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        if (it.resultCode != Activity.RESULT_OK) NavHostFragment.findNavController(this)
            .popBackStack()
    }

    internal val unAuthActivity = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        // An OK result reloads favorites; cancelling or any other result leaves the screen by
        // popping the back stack.
        when {
            it.resultCode == Activity.RESULT_OK -> {
                mViewModel.getFavorites()
            }
            else -> {
                NavHostFragment.findNavController(this).popBackStack()
            }
        }
    }
}
