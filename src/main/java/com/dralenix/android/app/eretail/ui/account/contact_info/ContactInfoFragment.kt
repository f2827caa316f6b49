/*
 * Hosts a Compose screen that shows contact info and, when allowed, lets the user edit it. The
 * view model is filled once from the fragment arguments in onCreate. The screen's up and done
 * actions and the system back button all end in exit. exit writes the original or the edited info
 * into the previous back stack entry's saved state, then pops this screen. The binding exists only
 * between onCreateView and onDestroyView.
 */
package com.dralenix.android.app.eretail.ui.account.contact_info

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.NavHostFragment
import com.dralenix.android.app.eretail.databinding.FragmentComposeContainerBinding
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.ui.EcommFragment
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModelFactory

class ContactInfoFragment:EcommFragment() {

    companion object{
        private const val TAG = "ContactInfoFragment"
        /**
         * The same key names both the incoming argument and the result handed back through the
         * previous entry's saved state.
         */
        const val INFO_KEY = "contactInfoFragmentInfoKey"
        const val IS_INFO_EDITABLE_KEY = "contactInfoFragmentIsEditableKey"
    }

    override val mViewModel: ContactInfoViewModel by viewModels<ContactInfoViewModel> {
        EcommViewModelFactory(viewModelDependencies)
    }

    private var _binding : FragmentComposeContainerBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView.
     */
    private val mBinding: FragmentComposeContainerBinding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentComposeContainerBinding.inflate(
            inflater,
            container,
            false
        )
        lifecycle.addObserver(uiScope)

        // Up hands back the original contactInfo and drops the edits, while done hands back
        // newContactInfo.
        val localActions = object: ComposeActions(mViewModel, this@ContactInfoFragment) {
            override fun navigateUp() {
                exit()
            }

            override fun onDoneAction() {
                exit(true)
            }
        }

        mBinding.composeView.setContent {
            ContactInfoScreen(
                actions = localActions,
                viewModel = mViewModel
            )
        }

        return mBinding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Tied to this fragment's lifecycle, so the callback is active only while the fragment is
        // at least started, and it ends like navigate up.
        activity?.onBackPressedDispatcher?.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                exit()
            }
        })

        // Without arguments, the view model gets null info and editing stays off. A view model
        // kept through a recreation already holds the form and the user's edits.
        if (mViewModel.contactInfoForm.completeForm.isEmpty()) mViewModel.setup(
            arguments?.getParcelable(INFO_KEY),
            arguments?.getBoolean(IS_INFO_EDITABLE_KEY) ?: false,
        )

    }

    // Hands the edited or the original contact info back to the previous screen, then pops this one
    fun exit( isSave: Boolean = false ) {
        val navC = NavHostFragment.findNavController(this)
        // With no previous entry, no result is stored, but the pop below still runs.
        navC
            .previousBackStackEntry
            ?.savedStateHandle
            ?.set(INFO_KEY, (
                if (isSave)
                    mViewModel.newContactInfo
                else
                    mViewModel.contactInfo
                )
            )
        navC.popBackStack()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding keeps the destroyed view hierarchy from being held while the
        // fragment itself lives on.
        _binding = null
    }
}
