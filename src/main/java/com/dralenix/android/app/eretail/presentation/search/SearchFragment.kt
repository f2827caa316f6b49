/*
 * Hosts the product search screen as a Compose view and connects three activity-result launchers
 * (filter, sort, barcode) to SearchViewModel. A successful filter or sort result updates the view
 * model's filterBundle and reloads products, while a cancelled one only clears the loading state.
 * On view creation, redirect query params are taken from the arguments once and parsed, and the
 * flag this returns triggers a single product reload in a later onResume.
 */
package com.dralenix.android.app.eretail.presentation.search

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import com.dralenix.android.app.eretail.databinding.FragmentComposeContainerBinding
import com.dralenix.android.app.eretail.model.response.crapwrapper.Modules
import com.dralenix.android.app.eretail.network.analytics.UpdatedAnalyticsProtocol
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.presentation.shared.search.SearchScreen
import com.dralenix.android.app.eretail.ui.EcommFragment
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModelFactory

class SearchFragment : EcommFragment() {

    companion object {
        private const val TAG = "SearchFragment"
    }

    override val mViewModel: SearchViewModel by viewModels { EcommViewModelFactory(viewModelDependencies) }

    private var _binding: FragmentComposeContainerBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because _binding is null.
     */
    private val mBinding get() = _binding!!

    /**
     * Holds the result of parseQueryParams until onResume consumes it and resets it to false.
     */
    var hadLate = false

    private val filterActivity = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val data = result.data
            // Replaces the whole bundle, so it becomes null if the returned intent lacks the
            // extra.
            mViewModel.filterBundle = data?.getParcelableExtra("filterBundleKey")
            mViewModel.getProducts()
        }
        else { mViewModel.setLoading(false) }
    }

    private val sortActivity = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // When filterBundle is null the sort is dropped, but products are still reloaded.
            mViewModel.filterBundle?.appliedSort = result.data?.getStringExtra("appliedSort")
            mViewModel.getProducts()
        }
        else { mViewModel.setLoading(false) }
    }

    private val barCodeActivity = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // Prior filters and single selects are cleared so the scanned term is searched on its
            // own.
            mViewModel.filterBundle?.appliedFilters = null
            mViewModel.filterBundle?.appliedSingleSelects = null

            val textResult = result.data?.getStringExtra("extra_result")
            mViewModel.filterBundle?.appliedTerm = textResult

            val parcelableModule = result.data?.getParcelableExtra<Modules>("extra_details_result")
            val linkRequest = result.data?.getStringExtra("extra_url_result")
            // A link result wins over a module result; with neither, a plain product search runs
            // on the scanned term.
            if (!linkRequest.isNullOrBlank()) {
                onLinkClick(linkRequest)
            } else if (parcelableModule == null) {
                mViewModel.getProducts()
            } else {
                textResult?.let { mViewModel.inputText = it }
                parcelableModule.let(mViewModel::onNewModule)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentComposeContainerBinding.inflate(inflater, container, false)
        lifecycle.addObserver(uiScope)

        // Read the redirect query params once, then clear them from the arguments
        val redirectQueryParams = arguments?.getSerializable("REDIRECT_QUERY_PARAMS")
        // Removing the key means a recreated view (same arguments) does not parse the same
        // redirect again.
        arguments?.remove("REDIRECT_QUERY_PARAMS")
        hadLate = mViewModel.parseQueryParams(redirectQueryParams)

        val searchActions = ComposeActions.getSearchActions(
            sortActivity,
            filterActivity,
            barCodeActivity,
            this,
            mViewModel
        )

        mBinding.composeView.setContent { SearchScreen(mViewModel, searchActions) }

        return mBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        val view = UpdatedAnalyticsProtocol.Companion.ScreenView.Search
        view.tab = tab
        // Kept on the view model as well as sent, so later events can refer to the current screen.
        mViewModel.screenView = view
        mAnalytics2.screen_view(view)
        // The flag is cleared before reloading so later resumes skip this reload; a forced refresh
        // takes precedence and leaves the flag set.
        if (!mViewModel.checkIfForceRefresh() && hadLate) {
            hadLate = false
            mViewModel.getProducts(true, false)
        }
    }
}
