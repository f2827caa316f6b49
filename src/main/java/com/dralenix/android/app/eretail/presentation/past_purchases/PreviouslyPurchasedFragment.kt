/*
 * Shows the past-purchases Compose screen inside a view-binding container and connects it to
 * PreviouslyPurchasedViewModel. onCreateView tags the screen-view analytics object with this
 * fragment's tab and stores it on the view model. It also gives the screen a ComposeActions whose
 * login prompt starts a secondary activity through the unAuthActivity launcher. onResume reports
 * the screen view and loads purchases only for an authenticated user. When the login activity
 * returns, RESULT_OK loads the purchases and any other result leaves this screen.
 */
package com.dralenix.android.app.eretail.presentation.past_purchases

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.NavHostFragment
import com.dralenix.android.app.eretail.databinding.FragmentComposeContainerBinding
import com.dralenix.android.app.eretail.network.analytics.UpdatedAnalyticsProtocol
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.ui.EcommFragment
import com.dralenix.android.app.eretail.ui.activities.SecondaryProcessActivity
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModelFactory

class PreviouslyPurchasedFragment : EcommFragment() {
    private var _binding: FragmentComposeContainerBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws,
     * because _binding is null there.
     */
    private val mBinding get() = _binding!!

    /**
     * The view model is scoped to this fragment and built by a factory that receives the
     * fragment's viewModelDependencies.
     */
    override val mViewModel: PreviouslyPurchasedViewModel by viewModels() { EcommViewModelFactory(this.viewModelDependencies) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentComposeContainerBinding.inflate(inflater, container, false)

        lifecycle.addObserver(uiScope)

        UpdatedAnalyticsProtocol.Companion.ScreenView.PreviouslyPurchased
            .apply { tab = this@PreviouslyPurchasedFragment.tab }
            .let { mViewModel.screenView = it }

        mBinding.composeView.setContent {
            PastPurchasesScreen(
                mViewModel,
                object : ComposeActions(mViewModel, this@PreviouslyPurchasedFragment) {
                    init {
                        // unAuthActivity is already set here because it is a field initializer,
                        // run when the fragment is constructed, long before onCreateView.
                        generalUnauthActivity = unAuthActivity
                    }

                    // The result of this launch is delivered to the unAuthActivity callback, not
                    // handled here.
                    override fun promptForLogin() {
                        generalUnauthActivity?.launch(
                            this@PreviouslyPurchasedFragment.intentSecondaryRoute(
                                this@PreviouslyPurchasedFragment.context as Context,
                                SecondaryProcessActivity.UNAUTHENTICATED_PAST_PURCHASES
                            )
                        )
                    }
                }
            )
        }

        return mBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding keeps the fragment from holding the destroyed view hierarchy.
        _binding = null
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so returning from the login activity reports the screen view
        // again.
        mViewModel.screenView
            ?.let { mAnalytics2.screen_view(it) }

        if (mRepo.isAuth())
            mViewModel.getPurchases()
    }

    /**
     * Created as a field so registration happens during construction, which the Activity Result
     * API requires before the fragment is created.
     */
    val unAuthActivity: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    )
    { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            mViewModel.getPurchases()
        } else {
            // Login was not completed, so leave this screen.
            NavHostFragment.findNavController(this).popBackStack()
        }
    }

    companion object {
        private const val TAG = "PastPurchaseFragment"
    }
}
