/*
 * Shows the account preferences Compose screen inside a fragment, with one PreferencesViewModel
 * shared by the screen and the fragment's lifecycle hooks. onCreate registers a back handler that
 * asks the view model first. onCreateView inflates the binding and sets the Compose content.
 * onViewCreated loads the account and the SMS flag. While resumed, the fragment pops itself off
 * the back stack when the user is not authenticated or an account error arrives. The error
 * observer is added in onResume and removed in onPause, so observers do not pile up across resume
 * cycles.
 */
package com.dralenix.android.app.eretail.ui.account.preferences

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.NavHostFragment
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.databinding.FragmentComposeContainerBinding
import com.dralenix.android.app.eretail.presentation.account.AccountPreferencesScreen
import com.dralenix.android.app.eretail.presentation.account.PreferencesActions
import com.dralenix.android.app.eretail.ui.EcommFragment
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModelFactory

class PreferencesFragment : EcommFragment() {
    companion object {
        private const val TAG = "PreferencesFragment"
    }

    override val mViewModel: PreferencesViewModel by viewModels {
        EcommViewModelFactory(viewModelDependencies)
    }

    private var _binding: FragmentComposeContainerBinding? = null
    /**
     * Non-null accessor, valid only between onCreateView and onDestroyView; it throws while
     * _binding is null.
     */
    private val mBinding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentComposeContainerBinding.inflate(inflater, container, false)
        lifecycle.addObserver(uiScope)

        mBinding.composeView.setContent {
            AccountPreferencesScreen(
                viewModel = mViewModel,
                actions = PreferencesActions(mViewModel, this)
            )
        }

        return mBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment outlives its view, so the binding is cleared to drop the view references.
        _binding = null
    }

    override fun onResume() {
        //if user is logout then leave
        if (!mViewModel.isAuth) {
            NavHostFragment.findNavController(this).popBackStack()
        }
        // any account error closes this screen
        mViewModel.accountErrorLiveData.observe(viewLifecycleOwner) { viewStateError ->
            viewStateError.getContentIfNotHandled() ?: return@observe
            NavHostFragment.findNavController(this@PreferencesFragment).popBackStack()
        }
        super.onResume()
    }

    override fun onPause() {
        mViewModel.accountErrorLiveData.removeObservers(viewLifecycleOwner)
        super.onPause()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.onBackPressedDispatcher?.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // The back press is consumed here until goBackIsFinished returns true; only
                    // then does it go on to the activity.
                    if (mViewModel.goBackIsFinished()) {
                        //callback must be disabled because activity.onBackPressed refire the same event again
                        isEnabled = false
                        activity?.onBackPressed()
                    }
                }

            }
        )


    }
    override  fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mViewModel.getAccount()
        // hasSMS is read from a boolean resource, so it can differ per resource configuration.
        mViewModel.hasSMS= (resources.getBoolean(R.bool.supported_features_notification_types_sms))
    }
}
