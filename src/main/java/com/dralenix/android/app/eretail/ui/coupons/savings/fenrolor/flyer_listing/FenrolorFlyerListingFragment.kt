/*
 * Hosts a Compose flyer screen inside a view-binding container, using a view model built by the
 * shared factory. onCreateView inflates the container and ties uiScope to the lifecycle. It then
 * sets the themed screen, which gets the view model and actions bound to this fragment. On each
 * resume it records a screen view, then either starts a first load or lets the view model decide
 * whether to refresh, and finally sets the delivery store.
 */
package com.dralenix.android.app.eretail.ui.coupons.savings.fenrolor.flyer_listing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.dralenix.android.app.eretail.databinding.FragmentComposeContainerBinding
import com.dralenix.android.app.eretail.network.analytics.UpdatedAnalyticsProtocol
import com.dralenix.android.app.eretail.presentation.ERetailTheme
import com.dralenix.android.app.eretail.presentation.savings.flip.FenrolorFlyerScreen
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.ui.EcommFragment
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModelFactory

class FenrolorFlyerListingFragment : EcommFragment() {
    override val mViewModel: FenrolorFlyerListingViewModel by viewModels { EcommViewModelFactory(this.viewModelDependencies) }
    private var _binding: FragmentComposeContainerBinding? = null
    /**
     * Throws IllegalStateException if read while _binding is null, for example before
     * onCreateView.
     */
    private val mBinding get() = checkNotNull(_binding)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentComposeContainerBinding.inflate(inflater, container, false)

        lifecycle.addObserver(uiScope)

        mBinding.apply {
            composeView.setContent {
                ERetailTheme {
                    FenrolorFlyerScreen(
                        mViewModel,
                        actions = ComposeActions(mViewModel, this@FenrolorFlyerListingFragment),
                    )
                }
            }
        }

        return mBinding.root
    }

    override fun onResume() {
        // Update Screen Name
        super.onResume()
        val view = UpdatedAnalyticsProtocol.Companion.ScreenView.WeeklyAdList
        // The tab is set on the screen view before the view is kept on the view model and sent to
        // analytics.
        view.tab = tab
        mViewModel.screenView = view
        mAnalytics2.screen_view(view)
        // Loads only when no forced refresh is pending and no flyers are held yet. In every other
        // case, such as when flyers are already present, checkScreenRefresh handles it.
        if (!mViewModel.checkIfForceRefresh() && mViewModel.flyerList.isEmpty()) {
            mViewModel.loadFlyers()
        } else {
            mViewModel.checkScreenRefresh()
        }

        // Runs on every resume, whichever branch was taken.
        mViewModel.setDeliveryStore()
    }

    companion object{
        val TAG = FenrolorFlyerListingFragment::class.java.simpleName
    }
}
