/*
 * Shows the fulfillment screen by hosting a Compose view inside a view-binding layout. The view
 * model is built by a factory from `viewModelDependencies`. The binding exists only between
 * `onCreateView` and `onDestroyView`. Each resume hides the activity's fulfillment dot, records
 * the screen view, updates prefs and asks the view model to reload and re-sync slots.
 */
package com.dralenix.android.app.eretail.ui.fulfillment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.dralenix.android.app.eretail.databinding.FragmentComposeContainerBinding
import com.dralenix.android.app.eretail.network.analytics.UpdatedAnalyticsProtocol
import com.dralenix.android.app.eretail.presentation.ERetailTheme
import com.dralenix.android.app.eretail.presentation.fulfillment.FulfillmentScreen
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.ui.EcommFragment
import com.dralenix.android.app.eretail.ui.activities.MainActivity
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModelFactory

class FulfillmentFragment : EcommFragment() {

    override val mViewModel: FulfillmentFragmentViewModel by viewModels {
        EcommViewModelFactory(viewModelDependencies)
    }

    private var _binding: FragmentComposeContainerBinding? = null
    /**
     * Throws if read outside the `onCreateView`–`onDestroyView` window, because `_binding` is null
     * there.
     */
    private val mBinding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentComposeContainerBinding.inflate(inflater, container, false)
        // Registers `uiScope` as an observer of this fragment's lifecycle, so it receives that
        // lifecycle's events.
        lifecycle.addObserver(uiScope)

        mBinding.composeView.setContent {
            ERetailTheme {
                FulfillmentScreen(mViewModel, ComposeActions(mViewModel, this@FulfillmentFragment))
            }
        }
        return mBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so the binding is dropped here to release the
        // destroyed view hierarchy.
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        (activity as? MainActivity)?.hideFulfillmentDot()
        mViewModel.screenView = UpdatedAnalyticsProtocol.Companion.ScreenView.FulfillmentType
        mAnalytics2.screen_view(UpdatedAnalyticsProtocol.Companion.ScreenView.FulfillmentType)
        mPrefs.setFirstLaunchSeenFulfillment()
        mPrefs.isFirstOpen()

        // This may only start an asynchronous fetch. The sync on the next line copies the stored
        // selection right away, and a successful fetch syncs again later.
        mViewModel.checkIfShouldLoadSlots()
        mViewModel.syncSlotsWithRepo()
    }
}
