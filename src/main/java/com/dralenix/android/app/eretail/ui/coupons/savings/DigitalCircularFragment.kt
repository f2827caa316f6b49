/*
 * Hosts the digital circular Compose screen inside a fragment and connects it to Android activity
 * results. On view creation it consumes one-shot redirect parameters and hands them to the view
 * model. It also builds a ComposeActions object whose sort and filter callbacks launch secondary
 * activities through the two result launchers. Returned results write the new filter bundle or
 * sort into the view model and reload the circular. The view model is the state shared by the
 * screen, the callbacks and onResume.
 */
package com.dralenix.android.app.eretail.ui.coupons.savings

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import com.dralenix.android.app.eretail.databinding.FragmentComposeContainerBinding
import com.dralenix.android.app.eretail.network.analytics.UpdatedAnalyticsProtocol
import com.dralenix.android.app.eretail.presentation.digital_circular.DigitalCircularScreen
import com.dralenix.android.app.eretail.presentation.digital_circular.DigitalCircularViewModel
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.ui.EcommFragment
import com.dralenix.android.app.eretail.ui.activities.SecondaryProcessActivity
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModelFactory
import java.io.Serializable

class DigitalCircularFragment : EcommFragment() {

    private var _binding: FragmentComposeContainerBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val mBinding get() = _binding!!

    override val mViewModel: DigitalCircularViewModel by viewModels {
        EcommViewModelFactory(viewModelDependencies)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentComposeContainerBinding.inflate(inflater, container, false)
        lifecycle.addObserver(uiScope)

        // Handle intent redirect params
        val intent: Serializable? = arguments?.getSerializable("REDIRECT_QUERY_PARAMS")
        // Removing the key after reading makes the redirect apply once, so a recreated view does
        // not parse the same params again.
        arguments?.remove("REDIRECT_QUERY_PARAMS")
        mViewModel.parseQueryParams(intent)

        // Set up compose actions
        val composeActions = object : ComposeActions(mViewModel, this@DigitalCircularFragment) {
            init {
                setSortActivity(this@DigitalCircularFragment.sortActivity)
                setFilterActivity(this@DigitalCircularFragment.filterActivity)
            }

            override fun openSort() {
                // Sort opens only when the filter bundle exists and has options; otherwise the tap
                // does nothing.
                mViewModel.filterBundle?.options?.let { options ->
                    val intent: Intent = intentSecondaryRoute(context!!, SecondaryProcessActivity.SEARCH_SORT)
                    intent.putExtra("allOptionsKey", options)
                    intent.putExtra("appliedSort", mViewModel.filterBundle?.appliedSort)
                    sortActivity?.launch(intent)
                }
            }

            override fun openFilters() {
                // Sends the current filter bundle as is, which may be null.
                filterActivity?.launch(intentSecondaryRoute(context!!, SecondaryProcessActivity.SEARCH_FILTER).putExtra("filterBundleKey", mViewModel.filterBundle))
            }

            override fun fetchMore() {
                mViewModel.fetchMoreItems()
            }
        }

        mBinding.composeView.setContent {
            DigitalCircularScreen(mViewModel, composeActions)
        }

        return mBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding stops the fragment from holding the destroyed view hierarchy.
        _binding = null
    }

    override fun onResume() {
        mViewModel.screenView = UpdatedAnalyticsProtocol.Companion.ScreenView.WeeklyAdShop
        mAnalytics2.screen_view(UpdatedAnalyticsProtocol.Companion.ScreenView.WeeklyAdShop)
        // Loads only when checkIfForceRefresh() returns false and no items are held yet, so
        // returning to the screen keeps already loaded data.
        if (!mViewModel.checkIfForceRefresh() && mViewModel.itemListItems == null) mViewModel.getDigitalCircular()
        super.onResume()
    }

    /**
     * Registered in a property initializer so registration happens at construction, before the
     * fragment is created, as the Activity Result API requires. On success the whole bundle is
     * replaced, with null if the extra is missing, and the circular reloads.
     */
    val filterActivity: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            mViewModel.filterBundle = result.data?.getParcelableExtra("filterBundleKey")
            mViewModel.getDigitalCircular()
        }
    }

    val sortActivity: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            // Only the sort changes; with no bundle the returned sort is dropped, yet the reload
            // still runs.
            mViewModel.filterBundle?.appliedSort = result.data?.getStringExtra("appliedSort")
            mViewModel.getDigitalCircular()
        }
    }

    companion object {
        private const val TAG = "DigitalCircularFragment"
    }
}
