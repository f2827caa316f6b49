/*
 * Hosts a Compose filter screen inside a view-binding container and wires it to a FilterViewModel
 * built by the shared factory. When the view is created, it reads a Parcelable filter bundle from
 * the arguments into the view model, seeds the items with that bundle's options, then requests
 * items. On resume, it requests items again unless checkIfForceRefresh returns true.
 */
package com.dralenix.android.app.eretail.presentation.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.dralenix.android.app.eretail.databinding.FragmentComposeContainerBinding
import com.dralenix.android.app.eretail.presentation.ERetailTheme
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.ui.EcommFragment
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModel
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModelFactory

class FilterFragment: EcommFragment() {

    private var _binding: FragmentComposeContainerBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because _binding is null then.
     */
    private val mBinding get() = _binding!!

    override val mViewModel: FilterViewModel by viewModels { EcommViewModelFactory(viewModelDependencies) }

    companion object {
        private const val TAG = "FilterFragment"

        const val SEARCH = 100
        const val DEPARTMENTS = 101
        const val DIGITAL_CIRCULAR = 102
        const val RECIPES = 103
        const val COUPONS = 104
        const val CUSTOM_PAGE = 105

        const val FILTER_BUNDLE_KEY = "filterBundleKey"
        const val ALL_ITEMS_ID = "ALL_ITEMS_ID"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentComposeContainerBinding.inflate(inflater, container, false)
        lifecycle.addObserver(uiScope)

        mBinding.composeView.setContent {
            ERetailTheme {
                FilterScreen(mViewModel, ComposeActions(mViewModel as EcommViewModel, this ))
            }
        }

        return mBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view hierarchy is not retained; mBinding must not be
        // touched after this.
        _binding = null
    }

    override fun onResume() {
        if (!mViewModel.checkIfForceRefresh())
            mViewModel.getItems()
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mViewModel.filterBundle = arguments?.getParcelable(FILTER_BUNDLE_KEY)
        // With no arguments or no bundle, null options are passed through.
        mViewModel.onItemsSuccess(mViewModel.filterBundle?.options)
        mViewModel.getItems()
    }
}
