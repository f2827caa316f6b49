/*
 * Shows the account-credits Compose screen inside an inflated container layout. It asks the view
 * model for transactions each time the view is created. While the fragment is resumed, it reports
 * the screen to analytics and watches for account errors, which close the screen by popping the
 * back stack. The binding exists only between onCreateView and onDestroyView, and the error
 * observer exists only between onResume and onPause.
 */
package com.dralenix.android.app.eretail.ui.account.credits

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController

import com.dralenix.android.app.eretail.databinding.FragmentComposeContainerBinding
import com.dralenix.android.app.eretail.network.analytics.UpdatedAnalyticsProtocol.Companion.ScreenView
import com.dralenix.android.app.eretail.presentation.account.AccountCreditsScreen
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.ui.EcommFragment
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModelFactory

class AccountCreditsFragment : EcommFragment() {
    private var _binding: FragmentComposeContainerBinding? = null
    /**
     * Throws if used before onCreateView or after onDestroyView, because the backing field is null
     * outside that window.
     */
    private val mBinding get() = _binding!!
    override val mViewModel: AccountCreditsViewModel by viewModels(factoryProducer = { EcommViewModelFactory(viewModelDependencies) })

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentComposeContainerBinding.inflate(inflater, container, false)
        lifecycle.addObserver(uiScope)
        return mBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mBinding.composeView.setContent {
            AccountCreditsScreen(
                viewModel = mViewModel,
                actions = ComposeActions(
                    viewModel = mViewModel,
                    f = this@AccountCreditsFragment
                )
            )
        }

        // Runs on every view creation, including when the fragment comes back from the back stack
        // with a new view.
        mViewModel.getTransactions()
    }

    override fun onResume() {
        super.onResume()
        // The screen value is set on the view model before the analytics event is sent, so both
        // name the same screen.
        mViewModel.screenView = ScreenView.AccountCredits
        mAnalytics2.screen_view(ScreenView.AccountCredits)

        // Leave the screen when an account error is reported
        mViewModel.accountErrorLiveData.observe(viewLifecycleOwner, Observer {
            // Only a non-null result from getContentIfNotHandled triggers navigation; the error
            // content itself is not used.
            it.getContentIfNotHandled()?.let { error ->
                findNavController().popBackStack()
            }
        })
    }

    override fun onPause() {
        // onResume adds a new observer each time it runs, so removing the observers here stops
        // them from piling up over repeated pause and resume cycles.
        mViewModel.accountErrorLiveData.removeObservers(viewLifecycleOwner)

        super.onPause()
    }

    companion object {
        private const val TAG = "AccountCreditsFragment"
    }
}
