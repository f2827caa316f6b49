/*
 * Shows a featured group as a Compose screen inside a view-binding container. onCreateView
 * inflates the container, registers uiScope with the lifecycle and sets FeaturedGroupScreen as
 * content, with actions tied to this fragment. onViewCreated copies the group from the arguments
 * into the view model, and onResume navigates up if it is still null.
 */
package com.dralenix.android.app.eretail.presentation.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.dralenix.android.app.eretail.databinding.FragmentComposeContainerBinding
import com.dralenix.android.app.eretail.model.response.navigation.GroupConfiguration2
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.ui.EcommFragment
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModelFactory

class FeaturedGroupFragment : EcommFragment() {

    override val mViewModel: FeaturedGroupViewModel by viewModels {
        EcommViewModelFactory(viewModelDependencies)
    }

    private var _binding: FragmentComposeContainerBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, when _binding is null.
     */
    private val mBinding: FragmentComposeContainerBinding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentComposeContainerBinding.inflate(inflater, container, false)

        lifecycle.addObserver(uiScope)

        mBinding.composeView.setContent {
            FeaturedGroupScreen(
                viewModel = mViewModel,
                actions = ComposeActions(viewModel = mViewModel, f = this)
            )
        }

        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing key or absent arguments leaves the group null.
        mViewModel.group = arguments?.getParcelable<GroupConfiguration2>(GROUP_KEY)
    }

    override fun onResume() {
        super.onResume()

        // Without a group there is nothing to show, so leave the screen.
        if (mViewModel.group == null) {
            findNavController().navigateUp()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // mBinding must not be read after this point.
        _binding = null
    }

    companion object {
        /**
         * Callers must store a GroupConfiguration2 parcelable under this key in the fragment
         * arguments.
         */
        const val GROUP_KEY = "featured_group_key"
    }
}
