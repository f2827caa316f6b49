/*
 * Hosts a Compose screen inside a view-binding container and hands it this fragment's view model.
 * While resumed, it watches a one-shot payment event and navigates away when that event fires. The
 * observer is added in onResume and removed in onPause, so each resume holds exactly one
 * registration. On resume it also pops the back stack if the view model reports no authentication.
 */
package com.dralenix.android.app.eretail.ui.account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.NavHostFragment
import com.dralenix.android.app.eretail.BuildConfig
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.databinding.FragmentComposeContainerBinding
import com.dralenix.android.app.eretail.presentation.ERetailTheme
import com.dralenix.android.app.eretail.ui.EcommFragment
import com.dralenix.android.app.eretail.ui.payment.add_card.CommerceHubScreen
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModelFactory
import com.dralenix.android.app.eretail.utils.navigate2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CommerceHubFragment : EcommFragment() {

    companion object {
        private const val TAG = "CommerceHubFragment"
    }

    private var _binding: FragmentComposeContainerBinding? = null

    override val mViewModel: CommerceHubViewModel by viewModels {
        EcommViewModelFactory(viewModelDependencies)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentComposeContainerBinding.inflate(inflater, container, false)

        // This is a process-wide static switch, turned on only in debug builds.
        WebView.setWebContentsDebuggingEnabled(BuildConfig.DEBUG)

        _binding?.composeView?.setContent {
            ERetailTheme {
                CommerceHubScreen(mViewModel, this)
            }
        }

        // leave() launches its navigation on uiScope, so uiScope is registered with the fragment
        // lifecycle.
        lifecycle.addObserver(uiScope)
        return _binding!!.root
    }

    override fun onResume() {
        // After popBackStack, execution still continues, so super.onResume runs and the observer
        // is still attached.
        if (!mViewModel.isAuth()) {
            // If for some reason we're here, but authentication has expired, bail
            NavHostFragment.findNavController(this).popBackStack()
        }

        super.onResume()

        mViewModel.paymentMadeLiveData.observe(viewLifecycleOwner) {
            // A null (already consumed) or false value does nothing, so a replayed event cannot
            // trigger a second navigation.
            if (it.contentIfNotHandled == true) {
                leave()
            }
        }
    }

    private fun leave() {
        // Main.immediate runs the navigation right away when already on the main thread.
        uiScope.launch(Dispatchers.Main.immediate) {
            NavHostFragment.findNavController(this@CommerceHubFragment).navigate2(R.id.action_payment_info_close)
        }
    }


    override fun onPause() {
        // Without this, every resume would stack another observer on the same LiveData.
        mViewModel.paymentMadeLiveData.removeObservers(viewLifecycleOwner)
        super.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view reference, because the binding is valid only between onCreateView and
        // onDestroyView.
        _binding = null
    }
}
