/*
 * Hosts the delivery-location Compose screen and prepares its view model before the first draw. On
 * view creation the fragment reads the route from the launching activity's intent into the view
 * model, then may switch the screen to store choice or saved addresses. It also listens for
 * contact info that another destination returns through the current back-stack entry. On resume it
 * records the Addresses screen view for analytics.
 */
package com.dralenix.android.app.eretail.ui.fulfillment.delivery

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.NavHostFragment
import com.dralenix.android.app.eretail.databinding.FragmentComposeContainerBinding
import com.dralenix.android.app.eretail.model.request.order.ERetailContactInfo
import com.dralenix.android.app.eretail.network.analytics.UpdatedAnalyticsProtocol.Companion.ScreenView
import com.dralenix.android.app.eretail.presentation.delivery_location.DeliveryLocationScreen
import com.dralenix.android.app.eretail.presentation.ERetailTheme
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.ui.EcommFragment
import com.dralenix.android.app.eretail.ui.activities.SecondaryProcessActivity
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModelFactory

class DeliveryLocationFragment : EcommFragment() {

    /**
     * Screen ids handed to setScreenView to pick which panel is shown.
     */
    companion object {
        const val SAVED_ADDRESS_VIEW = 88
        const val NEW_ADDRESS_VIEW = 89
        const val CHANGE_STORE_VIEW = 90
    }

    override val mViewModel: DeliveryLocationViewModel by viewModels {
        EcommViewModelFactory(viewModelDependencies)
    }

    private var _binding: FragmentComposeContainerBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView.
     */
    private val mBinding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentComposeContainerBinding.inflate(inflater, container, false)
        lifecycle.addObserver(uiScope)
        // Keeps the current mSource when there is no activity or the intent lacks ROUTE_KEY.
        mViewModel.mSource = activity?.intent?.getIntExtra(SecondaryProcessActivity.ROUTE_KEY, mViewModel.mSource) ?: mViewModel.mSource
        return mBinding.also {
            // Source 531 opens directly on the store choice for the current delivery address
            if (mViewModel.mSource == 531) {
                val deliveryAddress = mViewModel.deliveryAddress
                // Reuses the current delivery address as the new address, so the store lookup
                // below runs against it.
                mViewModel.newAddress = deliveryAddress
                mViewModel.attemptSetContactInfo(true)
                // A missing address gives an empty postal code and null coordinates.
                mViewModel.getStoresForNewAddress(deliveryAddress?.postalCode ?: "", deliveryAddress?.latitude, deliveryAddress?.longitude)
                mViewModel.setScreenView(CHANGE_STORE_VIEW)
            }
            // Runs after the source check, so in the save-address flow SAVED_ADDRESS_VIEW is the
            // last view requested.
            if (mViewModel.isSaveAddressFlow) {
                mViewModel.setScreenView(SAVED_ADDRESS_VIEW)
            }
            it.composeView.setContent {
                ERetailTheme {
                    DeliveryLocationScreen(mViewModel, ComposeActions.getDeliveryLocationActions(mViewModel, this@DeliveryLocationFragment))
                }
            }
            NavHostFragment.findNavController(this@DeliveryLocationFragment).currentBackStackEntry?.savedStateHandle?.apply {
                // Another screen writes its result to this entry's saved state under this key, and
                // each value replaces contactInfo.
                getLiveData<ERetailContactInfo>("contactInfoFragmentInfoKey").observe(viewLifecycleOwner, {
                    mViewModel.contactInfo = it
                })
            }
        }.root
    }

    override fun onDestroyView() {
        // Drops the binding so the destroyed view is not kept alive.
        _binding = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Stores this fragment's tab on the shared ScreenView.Addresses object before assigning
        // it.
        mViewModel.screenView = ScreenView.Addresses.also { it.tab = tab }
        mAnalytics2.screen_view(ScreenView.Addresses)
        NavHostFragment.findNavController(this).currentBackStackEntry?.savedStateHandle?.apply {
            getLiveData<ERetailContactInfo?>("contactInfoFragmentInfoKey").observe(viewLifecycleOwner, {
                // Null values are skipped, so an earlier contactInfo is kept.
                if (it != null) mViewModel.contactInfo = it
            })
        }
    }

}
