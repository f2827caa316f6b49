/*
 * Hosts the profile Compose screen in a view-binding container and turns view-model events into
 * navigation. onCreateView inflates the binding, registers uiScope with the lifecycle and shows
 * ProfileScreen with ComposeActions wrapping the view model. Each onResume records the screen
 * view, then either pops back when unauthenticated or loads the account, and subscribes to three
 * event streams; onPause removes those observers. The binding exists only between onCreateView and
 * onDestroyView.
 */
package com.dralenix.android.app.eretail.presentation.account.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.NavHostFragment
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.databinding.FragmentComposeContainerBinding
import com.dralenix.android.app.eretail.network.analytics.UpdatedAnalyticsProtocol.Companion.ScreenView
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.ui.EcommFragment
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModelFactory
import com.dralenix.android.app.eretail.utils.navigate2

class ProfileFragment : EcommFragment() {

    override val mViewModel: ProfileViewModel by viewModels {
        EcommViewModelFactory(viewModelDependencies)
    }
    private var _binding: FragmentComposeContainerBinding? = null

    /**
     * Throws if read while _binding is null, that is, before onCreateView or after onDestroyView.
     */
    private val mBinding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentComposeContainerBinding.inflate(inflater, container, false)
        lifecycle.addObserver(uiScope)
        mBinding.composeView.setContent {
            ProfileScreen(
                ComposeActions(mViewModel, this),
                mViewModel
            )
        }
        return mBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view reference because the fragment can outlive its view.
        _binding = null
    }

    override fun onResume() {
        mViewModel.screenView = ScreenView.Profile
        mAnalytics2.screen_view(ScreenView.Profile)
        // Unauthenticated users are sent back instead of fetching the account, yet the observers
        // below are still registered.
        if (!mViewModel.isAuth()) {
            NavHostFragment.findNavController(this).popBackStack()
        } else {
            mViewModel.getAccount()
        }
        // contentIfNotHandled yields each event once, so a value redelivered on re-observing does
        // not trigger navigation again.
        mViewModel.accountErrorLiveData.observe(viewLifecycleOwner) { event ->
            event.contentIfNotHandled?.let {
                NavHostFragment.findNavController(this).popBackStack()
            }
        }

        mViewModel.iceProfileEvent.observe(viewLifecycleOwner) { event ->
            event.contentIfNotHandled?.let {
                NavHostFragment.findNavController(this).popBackStack()
            }
        }

        mViewModel.ssoProfileEvent.observe(viewLifecycleOwner) { event ->
            event.contentIfNotHandled?.let {
                NavHostFragment.findNavController(this).navigate2(
                    R.id.action_profile_to_profile_edit,
                    bundleSecondaryRoute(
                        route = 336
                    )
                )
            }
        }

        super.onResume()
    }

    override fun onPause() {
        // Pairs with the registrations in onResume; without it each resume would add another
        // observer to each stream.
        mViewModel.accountErrorLiveData.removeObservers(viewLifecycleOwner)
        mViewModel.iceProfileEvent.removeObservers(viewLifecycleOwner)
        mViewModel.ssoProfileEvent.removeObservers(viewLifecycleOwner)
        super.onPause()
    }
}
