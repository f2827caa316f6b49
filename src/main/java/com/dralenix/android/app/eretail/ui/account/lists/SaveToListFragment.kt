/*
 * Hosts a Compose screen that saves a product to the user's lists, with SaveToListViewModel
 * supplying state and events. The view binding lives from onCreateView to onDestroyView. The
 * product id from the fragment arguments is handed to the view model before the Compose content is
 * set. Each resume re-checks authentication, loading lists or leaving the screen, then subscribes
 * to back, account-error and toast events, which onPause unsubscribes again.
 */
package com.dralenix.android.app.eretail.ui.account.lists

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.databinding.FragmentComposeContainerBinding
import com.dralenix.android.app.eretail.presentation.list.save.SaveToListScreen
import com.dralenix.android.app.eretail.presentation.list.save.SaveToListViewModel
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.ui.EcommFragment
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModelFactory
import com.dralenix.android.app.eretail.ui.view_model.Event

class SaveToListFragment : EcommFragment() {

    companion object {
        private const val TAG = "SaveToListFragment"
        const val PRODUCT_IDS_KEY = "PRODUCT_IDS_KEY_SAVE_TO_LIST"
        const val PRODUCT_ID_KEY = "PRODUCT_ID_KEY_SAVE_TO_LIST"
    }

    private var _binding: FragmentComposeContainerBinding? = null

    override val mViewModel: SaveToListViewModel by viewModels {
        EcommViewModelFactory(viewModelDependencies)
    }

    /**
     * Non-null view of the binding; it throws if read before onCreateView or after onDestroyView
     * clears the backing field.
     */
    private val mBinding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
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
        // Set before setContent so the screen composes with the id; it stays null when the
        // argument is absent.
        mViewModel.mProductId = arguments?.getString(PRODUCT_ID_KEY)
        mBinding.composeView.setContent {
            SaveToListScreen(ComposeActions(mViewModel, this), mViewModel)
        }
    }

    override fun onResume() {
        // Without authentication the lists are not loaded and the screen is popped instead.
        if (mViewModel.isAuth()) {
            mViewModel.getLists()
        } else {
            NavHostFragment.findNavController(this).popBackStack()
        }

        if (mViewModel.checkIfPopBack()) {
            findNavController().navigateUp()
        }

        // Observers are attached here and detached in onPause, so repeated resumes do not stack
        // duplicate subscriptions on the same streams.
        mViewModel.backEvent.observe(viewLifecycleOwner) { event ->
            goBack(event!!)
        }

        mViewModel.accountErrorLiveData.observe(viewLifecycleOwner) { event ->
            goBack(event!!)
        }

        // contentIfNotHandled makes the toast show once even if the event is redelivered, with the
        // list name filled into the string.
        mViewModel.addedToastEvent.observe(viewLifecycleOwner) { event ->
            event.contentIfNotHandled?.let { list ->
                toast(getString(R.string.lists_favorites_toast_added_to_list, list))
            }
        }

        super.onResume()
    }

    override fun onPause() {
        mViewModel.backEvent.removeObservers(viewLifecycleOwner)
        mViewModel.accountErrorLiveData.removeObservers(viewLifecycleOwner)
        mViewModel.addedToastEvent.removeObservers(viewLifecycleOwner)
        super.onPause()
    }

    // Pops the back stack only when the event has not been handled yet
    private fun goBack(data: Event<Int>): Boolean? =
        data.contentIfNotHandled?.let {
            // The Boolean from popBackStack is returned; a null result means the event was already
            // consumed.
            NavHostFragment.findNavController(this).popBackStack()
        }
}
