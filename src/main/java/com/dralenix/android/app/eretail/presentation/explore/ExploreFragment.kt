/*
 * Shows the Explore tab by hosting a Compose `ExploreScreen` inside an inflated view-binding
 * container, with a fragment-scoped `ExploreViewModel` and `ExploreActions` built from it. The
 * binding exists only between `onCreateView` and `onDestroyView`. Each resume records the Explore
 * screen view for analytics and asks the view model whether a forced data refresh is due. The
 * `bundleArgs` helpers build the navigation bundle that carries a primary and an optional
 * secondary `NavigationItem`.
 */
package com.dralenix.android.app.eretail.presentation.explore

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.dralenix.android.app.eretail.databinding.FragmentComposeContainerBinding
import com.dralenix.android.app.eretail.model.response.navigation.NavigationItem
import com.dralenix.android.app.eretail.network.analytics.UpdatedAnalyticsProtocol
import com.dralenix.android.app.eretail.ui.EcommFragment
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModelFactory

class ExploreFragment : EcommFragment() {
    private var _binding: FragmentComposeContainerBinding? = null
    /**
     * Throws if read before `onCreateView` or after `onDestroyView`, because `_binding` is null
     * outside that window.
     */
    private val mBinding get() = _binding!!

    override val mViewModel: ExploreViewModel by viewModels {
        EcommViewModelFactory(viewModelDependencies)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentComposeContainerBinding.inflate(inflater, container, false)
        lifecycle.addObserver(uiScope)

        mBinding.composeView.setContent {
            ExploreScreen(
                actions = ExploreActions(mViewModel, this),
                viewModel = mViewModel,
            )
        }

        return mBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here stops the fragment from holding views after they are
        // destroyed.
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        // Set on every resume rather than once, so the view model's screen value is current each
        // time the tab returns to the foreground.
        mViewModel.screenView = UpdatedAnalyticsProtocol.Companion.ScreenView.ExploreTab
        mAnalytics2.screen_view(UpdatedAnalyticsProtocol.Companion.ScreenView.ExploreTab)

        // check if we need to force a refresh of all data
        mViewModel.checkIfForceRefresh()
    }

    companion object {
        const val PRIMARY_DEPARTMENT_KEY = "CATEGORY_KEY"
        private const val TAG = "BrowseFragment"
    }

    // navigation args
    fun bundleArgs(item: NavigationItem) = Bundle().apply { putParcelable(
        PRIMARY_DEPARTMENT_KEY, item) }
    /**
     * `secondary` may be null, in which case the key is stored with a null value next to the
     * primary item.
     */
    fun bundleArgs(primary: NavigationItem, secondary: NavigationItem?) = bundleArgs(primary).apply {
        putParcelable("SelectedCategoryKey", secondary)
    }
}
