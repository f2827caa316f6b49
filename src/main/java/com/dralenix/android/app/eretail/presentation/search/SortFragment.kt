/*
 * Hosts the sort screen as Compose content inside a view-binding container. onCreateView inflates
 * the binding, registers uiScope as a lifecycle observer and sets SortScreen with the view model
 * and an actions object. onViewCreated then copies the sort options and applied sort from the
 * arguments into the view model. The options argument is required: if it is missing, the !! in
 * onViewCreated throws.
 */
package com.dralenix.android.app.eretail.presentation.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.LifecycleObserver
import com.dralenix.android.app.eretail.databinding.FragmentComposeContainerBinding
import com.dralenix.android.app.eretail.model.response.filtersort.FilterAndSortModule
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.ui.EcommFragment
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModelFactory

class SortFragment : EcommFragment() {
    companion object {
        private const val TAG = "SortFragment"
        /**
         * Argument keys under which callers pass the full sort options and the currently applied
         * sort.
         */
        const val ALL_OPTIONS_KEY = "allOptionsKey"
        const val APPLIED_SORT_KEY = "appliedSort"
    }

    private var _binding: FragmentComposeContainerBinding? = null

    // This property is only valid between onCreateView and onDestroyView.
    private val mBinding get() = _binding!!

    override val mViewModel: SortViewModel by viewModels {
        EcommViewModelFactory(viewModelDependencies)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentComposeContainerBinding.inflate(inflater, container, false)

        lifecycle.addObserver(uiScope as LifecycleObserver)

        val actions: ComposeActions = SortFragmentOnCreateViewActions1(this, mViewModel)

        mBinding.composeView.setContent {
            SortScreen(
                mViewModel,
                actions = actions
            )
        }

        return mBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The binding is cleared here so the fragment does not keep views after they are
        // destroyed.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val options = arguments?.getParcelable<FilterAndSortModule>(ALL_OPTIONS_KEY)
        mViewModel.options = options!!
        // A missing applied sort becomes an empty string.
        val appliedSort = arguments?.getString(APPLIED_SORT_KEY) ?: ""
        mViewModel.appliedSort = appliedSort
    }

}
