/*
 * Shows a department's product listing as a Compose custom page driven by DepartmentViewModel.
 * onCreateView passes redirect query params to the view model and sets the Compose content.
 * onViewCreated reads the department arguments into the view model's filter bundle. onResume
 * records the screen view and fetches only when nothing is loaded. Sort and filter screens return
 * through two launchers that update the bundle and refetch, or clear loading on cancel.
 */
package com.dralenix.android.app.eretail.ui.browse

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import com.dralenix.android.app.eretail.databinding.FragmentComposeContainerBinding
import com.dralenix.android.app.eretail.model.response.navigation.NavigationItem
import com.dralenix.android.app.eretail.network.analytics.UpdatedAnalyticsProtocol.Companion.ScreenView
import com.dralenix.android.app.eretail.presentation.custom_page.CustomPageScreen
import com.dralenix.android.app.eretail.presentation.departments.DepartmentViewModel
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.ui.EcommFragment
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModelFactory

class CategoryProductsFragment : EcommFragment() {

    override val mViewModel by viewModels<DepartmentViewModel> {
        EcommViewModelFactory(viewModelDependencies)
    }

    private var _binding: FragmentComposeContainerBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; any other access throws.
     */
    private val mBinding: FragmentComposeContainerBinding
        get() = _binding!!

    private var mPrimaryDepartment: NavigationItem? = null
    private var mSecondaryDepartment: NavigationItem? = null
    private var mDirectedPrimaryId: String? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentComposeContainerBinding.inflate(inflater, container, false)
        lifecycle.addObserver(uiScope)

        val rqp = arguments?.getSerializable("REDIRECT_QUERY_PARAMS")
        // Removed after reading, so a later view of the same fragment does not parse the redirect
        // again.
        arguments?.remove("REDIRECT_QUERY_PARAMS")
        mViewModel.parseQueryParams(rqp, true)

        // Sort and filter launchers are passed to the Compose page, which starts those screens
        // through them.
        val actions = ComposeActions.getCustomPageActions(sortActivity, filterActivity, this, mViewModel)
        mBinding.composeView.setContent {
            CustomPageScreen(mViewModel, actions)
        }

        return mBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view binding so the fragment holds no views after they are destroyed.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.getParcelable<NavigationItem>("CATEGORY_KEY")?.let { mPrimaryDepartment = it }
        arguments?.getParcelable<NavigationItem>(SECONDARY_DEPARTMENT_KEY)?.let { mSecondaryDepartment = it }
        arguments?.getString(DEPARTMENT_ID_KEY)?.let { mDirectedPrimaryId = it }
        // Argument keys are cleared once read, so a recreated view keeps the values already held
        // rather than reapplying them.
        arguments?.remove("CATEGORY_KEY")
        arguments?.remove(SECONDARY_DEPARTMENT_KEY)
        arguments?.remove(DEPARTMENT_ID_KEY)
        mViewModel.filterBundle?.apply {
            // Priority is explicit id, then secondary id, then primary id, else an empty string.
            // With no explicit id and a secondary whose id is "x", the department is "x". Nothing
            // is set when filterBundle is null.
            selectedDepartment = mDirectedPrimaryId ?: mSecondaryDepartment?.id ?: mPrimaryDepartment?.id ?: ""
        }
        // The secondary label wins over the primary label for the page name.
        mViewModel.filterBundle?.customPageName = mSecondaryDepartment?.label ?: mPrimaryDepartment?.label ?: ""
    }

    override fun onResume() {
        ScreenView.DepartmentPage.also { sc ->
            sc.tab = tab
            mViewModel.screenView = sc
            mAnalytics2.screen_view(sc)
        }
        // A null list means nothing is loaded; an empty but non-null list counts as loaded.
        val empty = mViewModel.itemListItems == null
        // Only fetch when nothing is loaded and no forced refresh is pending
        if (!mViewModel.checkIfForceRefresh() && empty) {
            mViewModel.getData()
        }
        super.onResume()
    }

    /**
     * Registered as field initializers, so the launchers exist before the fragment is created.
     */
    private val filterActivity =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (Activity.RESULT_OK == it.resultCode) {
                // Replaces the whole bundle; it becomes null if the result carries no bundle.
                mViewModel.filterBundle = it.data?.getParcelableExtra("filterBundleKey")
                mViewModel.getData()
            } else mViewModel.setLoading(false)
        }

    private val sortActivity =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (Activity.RESULT_OK == it.resultCode) {
                mViewModel.filterBundle?.apply {
                    // Sort changes only appliedSort and keeps the rest of the bundle.
                    appliedSort = it.data?.getStringExtra("appliedSort")
                }
                mViewModel.getData()
            } else mViewModel.setLoading(false)
        }

    companion object {
        private const val TAG = "CategoryProductsFrag"

        const val SECONDARY_DEPARTMENT_KEY = "SelectedCategoryKey"
        const val DEPARTMENT_ID_KEY = "DEPARTMENT_ID_KEY"

    }

}
