/*
 * Hosts the account savings center Compose screen inside a view-binding container and connects it
 * to a view model built by a factory. On each resume it reports a screen view, watches for account
 * errors that close the screen, and loads data if the user is signed in. Otherwise it starts a
 * separate activity whose result either reloads the data or pops the back stack. The binding is
 * only valid between onCreateView and onDestroyView.
 */
package com.dralenix.android.app.eretail.presentation.account.savings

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
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.ui.EcommFragment
import com.dralenix.android.app.eretail.ui.activities.SecondaryProcessActivity
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModelFactory

class AccountSavingsCenterFragment : EcommFragment() {
    companion object {
        private const val TAG = "SavingsCenterFragment"
    }

    override val mViewModel: AccountSavingsCenterViewModel by viewModels {
        EcommViewModelFactory(viewModelDependencies)
    }

    private var _binding: FragmentComposeContainerBinding? = null
    /**
     * Throws IllegalStateException if read before onCreateView or after onDestroyView.
     */
    private val mBinding get() = checkNotNull(_binding)

    // Reloads the data after a successful sign-in, otherwise leaves the screen
    private val unAuthActivity =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                mViewModel.getData()
            } else {
                NavHostFragment.findNavController(this).popBackStack()
            }
        }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentComposeContainerBinding.inflate(inflater, container, false)
        // Registers uiScope as an observer of the fragment lifecycle.
        lifecycle.addObserver(uiScope)

        // The screen view is kept on the view model so onResume can report it on every return to
        // this screen.
        val screenView = UpdatedAnalyticsProtocol.Companion.ScreenView.AccountSavingsCenter
        screenView.tab = tab
        mViewModel.screenView = screenView

        mBinding.composeView.setContent {
            AccountSavingsCenterScreen(
                mViewModel,
                ComposeActions.getAccountSavingsCenterActions(mViewModel, this)
            )
        }

        return mBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view hierarchy is not held by the fragment.
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        mViewModel.screenView?.let { mAnalytics2.screen_view(it) }
        // contentIfNotHandled yields each error event only once, so one error pops the back stack
        // only once.
        mViewModel.accountErrorLiveData.observe(viewLifecycleOwner) {
            it.contentIfNotHandled?.let { _ ->
                NavHostFragment.findNavController(this).popBackStack()
            }
        }
        if (mRepo.isAuth()) {
            mViewModel.getData()
        } else {
            unAuthActivity.launch(intentSecondaryRoute(context as Context, SecondaryProcessActivity.DEFAULT_UNAUTHENTICATED_ACCOUNT))
        }
    }

    override fun onPause() {
        // Pairs with the observe call in onResume, so repeated resumes do not stack observers.
        mViewModel.accountErrorLiveData.removeObservers(viewLifecycleOwner)
        super.onPause()
    }
}
