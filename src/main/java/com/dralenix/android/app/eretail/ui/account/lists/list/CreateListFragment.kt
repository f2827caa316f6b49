/*
 * Hosts the compose screen for creating a new list inside a view-binding container. It hands that
 * screen the view model, a ComposeActions wrapper and a keyboard-hiding callback. Once the view
 * exists, it passes the product id and product id array from the fragment arguments to the view
 * model. While resumed, it watches for account errors and for a successful add, and either one
 * navigates back. The observers are removed again in onPause.
 */
package com.dralenix.android.app.eretail.ui.account.lists.list

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.dralenix.android.app.eretail.databinding.FragmentComposeContainerBinding
import com.dralenix.android.app.eretail.presentation.list.create.CreateListScreen
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.ui.EcommFragment
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModelFactory

class CreateListFragment : EcommFragment() {
    companion object {
        private const val TAG = "Create List Fragment"
    }

    override val mViewModel: CreateListViewModel by viewModels {
        EcommViewModelFactory(viewModelDependencies)
    }

    private var _binding: FragmentComposeContainerBinding? = null
    /**
     * Throws if read outside the span from onCreateView to onDestroyView, because _binding is null
     * there.
     */
    private val mBinding
        get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentComposeContainerBinding.inflate(inflater, container, false)
        lifecycle.addObserver(uiScope)

        mBinding.composeView.setContent {
            CreateListScreen(
                mViewModel,
                ComposeActions(mViewModel, this),
                { hideKeyboard() },
            )
        }

        return mBinding.root
    }

    override fun onResume() {
        // An unauthenticated user is sent back at once, but the observers below are still
        // registered.
        if (!mViewModel.isAuth) {
            findNavController().popBackStack()
        }

        // Any value on the account error stream pops the screen, and the value itself is ignored.
        mViewModel.accountErrorLiveData.observe(viewLifecycleOwner) {
            findNavController().popBackStack()
        }

        // Navigation only runs when getContentIfNotHandled returns non-null content for the posted
        // event.
        mViewModel.addedEventLiveData.observe(viewLifecycleOwner) { contentEvent ->
            contentEvent.getContentIfNotHandled()?.let {
                addSuccessful()
            }
        }

        super.onResume()
    }

    override fun onPause() {
        // The observers are added on every onResume, so they are removed here to keep a later
        // resume from stacking duplicate observers on the same owner.
        mViewModel.addedEventLiveData.removeObservers(viewLifecycleOwner)
        mViewModel.accountErrorLiveData.removeObservers(viewLifecycleOwner)
        super.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null // This is important to avoid memory leaks.
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Both argument keys are read and either may be null; the view model decides which id
        // takes priority.
        mViewModel.setNewListProducts(
            arguments?.getString("PRODUCT_ID_KEY_SAVE_TO_LIST"),
            arguments?.getStringArray("PRODUCT_IDS_KEY_SAVE_TO_LIST")
        )
    }

    private fun addSuccessful() {
        findNavController().navigateUp()
    }

    private fun hideKeyboard() {
        val imm: InputMethodManager =
            activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses the root view's window token, so this must run while the binding is still set.
        imm.hideSoftInputFromWindow(mBinding.root.windowToken, 0)
    }

}
