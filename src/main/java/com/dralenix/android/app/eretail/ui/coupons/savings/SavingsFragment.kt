/*
 * Shows the savings screen as Compose content inside a fragment and routes the user to the savings
 * center, the weekly ad or the digital circular. The view binding exists only between onCreateView
 * and onDestroyView. Opening the savings center needs sign-in: an unauthenticated user is sent to
 * a secondary activity through the unAuth launcher, and a RESULT_OK return retries
 * toSavingsCenter. Each onResume records the screen view and asks the view model whether to force
 * a refresh.
 */
package com.dralenix.android.app.eretail.ui.coupons.savings

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.TenantFeaturesImpl
import com.dralenix.android.app.eretail.databinding.FragmentComposeContainerBinding
import com.dralenix.android.app.eretail.network.analytics.UpdatedAnalyticsProtocol
import com.dralenix.android.app.eretail.model.response.itemlist.ItemListModule
import com.dralenix.android.app.eretail.presentation.savings.SavingsScreen
import com.dralenix.android.app.eretail.presentation.savings.SavingsViewModel
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.ui.EcommFragment
import com.dralenix.android.app.eretail.ui.activities.SecondaryProcessActivity
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModelFactory
import com.dralenix.android.app.eretail.utils.navigate2
import java.util.Locale

class SavingsFragment : EcommFragment() {
    private var _binding: FragmentComposeContainerBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because _binding is null then.
     */
    private val mBinding: FragmentComposeContainerBinding get() = _binding!!

    /**
     * Registered as a field initializer so it exists before the fragment is created, which
     * registerForActivityResult requires.
     */
    val unAuth: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { activityResult ->
        if (activityResult.resultCode == Activity.RESULT_OK) {
            // Retrying re-checks isAuth, so a successful sign-in leads straight to the savings
            // center.
            toSavingsCenter()
        }
    }

    override val mViewModel: SavingsViewModel by viewModels { EcommViewModelFactory(viewModelDependencies) }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentComposeContainerBinding.inflate(inflater, container, false)
        lifecycle.addObserver(uiScope)

        // Set before setContent so the screen can read the coupons flag when it first composes.
        mViewModel.couponsFeature = resources.getBoolean(R.bool.supported_features_coupons)

        mBinding.composeView.setContent {
            SavingsScreen(
                mViewModel,
                ComposeActions.getSavingsActions(mViewModel, this@SavingsFragment, unAuth),
                object : ComposeActions(mViewModel, this@SavingsFragment) {
                    // Ignores the given list and always opens the digital circular.
                    override fun onViewAllClick(list: ItemListModule?) {
                        navigate2(NavHostFragment.findNavController(this@SavingsFragment), R.id.action_to_digital_circular)
                    }
                }
            )
        }

        return mBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view reference so the destroyed view is not kept alive; later mBinding reads
        // will throw.
        _binding = null
    }


    fun goToWeeklyAd() {
        val langCode = Locale.getDefault().language
        // A Spanish weekly ad URL takes priority for Spanish locales when configured
        val spanishLocaleUrl = ""
        if (spanishLocaleUrl.isNotEmpty() && langCode == "es") {
            openExternalUrl(spanishLocaleUrl)
        } else if (TenantFeaturesImpl.ALT_WEEKLY_AD_URL.isNotEmpty()) {
            openExternalUrl(TenantFeaturesImpl.ALT_WEEKLY_AD_URL)
        } else {
            navigate2(findNavController(), SavingsFragmentDirections.actionToFenrolorFlyerListing())
        }
    }

    override fun onResume() {
        super.onResume()
        // The view model's screenView is set before the analytics call so both carry the same
        // screen.
        mViewModel.screenView = UpdatedAnalyticsProtocol.Companion.ScreenView.Savings
        mAnalytics2.screen_view(UpdatedAnalyticsProtocol.Companion.ScreenView.Savings)
        // Runs on every resume, including a return from the unauthenticated flow.
        mViewModel.checkIfForceRefresh()
    }

    fun toSavingsCenter() {
        if (mViewModel.isAuth()) {
            navigate2(NavHostFragment.findNavController(this), R.id.action_to_savings_center)
        } else {
            unAuth.launch(requireContext().intentSecondaryRoute(SecondaryProcessActivity.UNAUTHENTICATED_SAVINGS_CENTER))
        }
    }

    companion object {
        private const val TAG = "SavingsFragment"
    }
}
