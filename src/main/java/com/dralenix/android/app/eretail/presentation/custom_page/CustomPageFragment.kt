/*
 * Hosts the custom page Compose screen and connects its view model to the sort and filter
 * activities, whose results update filterBundle and then call getData. onCreateView inflates the
 * binding, consumes the redirect query params and sets the Compose content. onViewCreated resolves
 * the page id, name and URL from the arguments. onResume records the screen view, loads data when
 * needed and observes customPageDirectLiveData, which opens the URL externally and pops back.
 * onPause removes that observer so each resume registers exactly one.
 */
package com.dralenix.android.app.eretail.presentation.custom_page

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.NavHostFragment
import com.dralenix.android.app.eretail.databinding.FragmentComposeContainerBinding
import com.dralenix.android.app.eretail.model.response.navigation.NavigationItem
import com.dralenix.android.app.eretail.network.analytics.UpdatedAnalyticsProtocol
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.ui.EcommFragment
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModelFactory

class CustomPageFragment : EcommFragment() {

    /**
     * Custom Page Model using viewModels() extension of [Fragment].
     */
    override val mViewModel: CustomPageViewModel by viewModels {
        EcommViewModelFactory(viewModelDependencies)
    }

    private var _binding: FragmentComposeContainerBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * through the !! operator.
     */
    private val mBinding get() = _binding!!

    /**
     * On OK, filterBundle is replaced by the returned extra, which is null if the extra is absent,
     * and data reloads; otherwise loading is switched off because no reload follows.
     */
    private val filterActivity = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        // There are no request codes
        if (result.resultCode == Activity.RESULT_OK) {

            // Set Filter Bundle
            mViewModel.filterBundle = result.data?.getParcelableExtra("filterBundleKey")

            // Make API call
            mViewModel.getData()
        } else {
            mViewModel.setLoading(false)
        }
    }

    private val sortActivity = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        // There are no request codes
        if (result.resultCode == Activity.RESULT_OK) {

            // If filterBundle is null, the chosen sort is dropped, but getData still runs.
            mViewModel.filterBundle?.appliedSort = result.data?.getStringExtra("appliedSort")

            // Make API Call
            mViewModel.getData()
        } else {
            mViewModel.setLoading(false)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentComposeContainerBinding.inflate(inflater, container, false)

        lifecycle.addObserver(uiScope)

        val redirectQueryParams = arguments?.getSerializable("REDIRECT_QUERY_PARAMS")
        // Removing the entry means a recreated view, for example after back navigation, does not
        // parse the same redirect params again.
        arguments?.remove("REDIRECT_QUERY_PARAMS")
        // Handle redirectUrlParams here ( if any )
        mViewModel.parseQueryParams(redirectQueryParams)

        val customPageActions = ComposeActions.getCustomPageActions(sortActivity, filterActivity, this, mViewModel)

        mBinding.composeView.setContent {
            CustomPageScreen(mViewModel, customPageActions)
        }

        return mBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment outlives its view, so the binding is released here to avoid holding the
        // destroyed view hierarchy.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        var category = arguments?.getParcelable<NavigationItem>("CATEGORY_KEY")

        val selectedCategory = arguments?.getParcelable<NavigationItem>("SelectedCategoryKey")
        // SelectedCategoryKey takes precedence over CATEGORY_KEY when both are present.
        if (selectedCategory != null) category =  selectedCategory

        // The id falls back in order: the category's isCustomPage result, then the
        // CUSTOM_PAGE_ID_KEY argument, then an empty string.
        var customPageId = category?.isCustomPage()
        if (customPageId == null) customPageId = arguments?.getString(CUSTOM_PAGE_ID_KEY)
        if (customPageId == null) customPageId = ""
        // setCustomPageId in filterBundle
        mViewModel.filterBundle?.customPageId = customPageId
        // setCustomPageName in filterBundle
        mViewModel.filterBundle?.customPageName = category?.label

        var url = arguments?.getString(CUSTOM_PAGE_URL_KEY)
        // With no URL argument, the category's url path is appended to a fixed host.
        if (url.isNullOrBlank()) url = "https://grocery.example${category?.url}"

        mViewModel.customPageUrl = url
    }

    override fun onPause() {
        // Removed here because onResume adds a new observer every time; otherwise observers would
        // pile up.
        mViewModel.customPageDirectLiveData.removeObservers(viewLifecycleOwner)
        super.onPause()
    }

    override fun onResume() {
        val screenView = UpdatedAnalyticsProtocol.Companion.ScreenView.CustomPage
        screenView.tab = tab
        mViewModel.screenView = screenView
        mAnalytics2.screen_view(screenView)

        val listItems = mViewModel.itemListItems
        // Call API here.
        // Dont make API call if list has already been faded.
        if (!mViewModel.checkIfForceRefresh() && listItems == null) {
            mViewModel.getData()
        }

        mViewModel.customPageDirectLiveData.observe(viewLifecycleOwner) { data ->
            data.getContentIfNotHandled()?.let {
                if (it) {
                    val customPageUrl = mViewModel.customPageUrl
                    if (customPageUrl != null) {
                        // A blank URL skips opening the page but still pops the back stack; a null
                        // URL does neither.
                        if (customPageUrl.isNotBlank()) openExternalUrl(customPageUrl)
                        NavHostFragment.findNavController(this).popBackStack()
                    }
                }
            }
        }
        super.onResume()
    }

    companion object {
        const val CUSTOM_PAGE_ID_KEY = "customPageIdKey"
        const val CUSTOM_PAGE_URL_KEY = "customPageUrlKey"
        private const val TAG = "CustomPageFragment"
    }
}
