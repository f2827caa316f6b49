/*
 * Hosts a list-viewing screen inside a Compose container. It reads a list id from the fragment
 * arguments into the view model, then renders either a text-field screen or the list screen. Three
 * activity-result launchers (filter, sort and barcode scan) send their results back to the view
 * model and start a new search. They are passed through ComposeActions so the Compose UI can
 * launch them. On resume the fragment records a screen view, leaves when the user is not
 * authenticated, loads the list when needed and subscribes to one-shot events that show toasts or
 * navigate; onPause removes several of those observers.
 */
package com.dralenix.android.app.eretail.ui.account.lists.list

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.NavHostFragment
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.databinding.FragmentComposeContainerBinding
import com.dralenix.android.app.eretail.network.analytics.UpdatedAnalyticsProtocol
import com.dralenix.android.app.eretail.presentation.list.view.ViewListScreen
import com.dralenix.android.app.eretail.presentation.list.view.ViewListViewModel
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.presentation.shared.ui.TextFieldScreen
import com.dralenix.android.app.eretail.ui.EcommFragment
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModelFactory

class ViewListFragment : EcommFragment() {

    private var _binding: FragmentComposeContainerBinding? = null

    /**
     * Throws if read outside the span from onCreateView to onDestroyView, because _binding is null
     * there.
     */
    private val mBinding get() = _binding!!

    override val mViewModel: ViewListViewModel by viewModels {
        EcommViewModelFactory(viewModelDependencies)
    }

    private val  filterActivity = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val intent = result.data
            // Replaces the whole filter bundle with the returned parcelable, which becomes null
            // when the extra is missing.
            mViewModel.filterBundle =
                intent?.getParcelableExtra("filterBundleKey")
            mViewModel.onSubmitSearch()
        } else {
            // A cancelled or failed result only clears the loading flag; no search is run.
            mViewModel.setLoading(false)
        }
    }

    private val  sortActivity = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val intent = result.data
            // The sort is stored only when a filter bundle already exists; if filterBundle is null
            // the sort value is dropped, but the search is still resubmitted.
            mViewModel.filterBundle?.apply {
                appliedSort = intent?.getStringExtra("appliedSort")
            }
            mViewModel.onSubmitSearch()
        } else {
            mViewModel.setLoading(false)
        }
    }

    private val barCodeActivity = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        val resultCode = result.resultCode
        val data = result.data

        // A search by the scanned code runs only when the result is OK and the "extra_result"
        // string is present; otherwise nothing happens.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                val upc = data.getStringExtra("extra_result")
                upc?.run {
                    mViewModel.onSubmitSearch(upc)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentComposeContainerBinding.inflate(inflater, container, false)
        lifecycle.addObserver(uiScope)
        val argument = arguments?.getString(LIST_ID_KEY)
        mViewModel.mListId = argument
        // The default title is applied only when none is set, so a title already held by the view
        // model survives a new view.
        if (mViewModel.mTitle.isEmpty()) {
            mViewModel.mTitle =  getString(R.string.lists_favorites_list_toolbar_title)
        }

        // The launchers are created as properties during construction, since
        // registerForActivityResult must be called before the fragment is started.
        val actions = ComposeActions.getViewListActions(
            sortActivity,
            filterActivity,
            barCodeActivity,
            this,
            mViewModel
        )

        mBinding.composeView.setContent {
            // The choice is made inside the composable, so it is re-evaluated each time the
            // content recomposes.
            if (mViewModel.textFieldConfig.value.show.value) {
                TextFieldScreen(mViewModel.textFieldConfig.value, mViewModel, actions)
            } else {
                ViewListScreen(mViewModel, actions)
            }
        }

        return mBinding.root
    }

    override fun onResume() {
        super.onResume()
        val view = UpdatedAnalyticsProtocol.Companion.ScreenView.List.apply { tab = this@ViewListFragment.tab }
        mViewModel.screenView = view
        mAnalytics2.screen_view(view)
        if (!mViewModel.isAuth) {
            NavHostFragment.findNavController(this).popBackStack()
        } else {
            // The list loads only when neither refresh check returns true and no products are
            // loaded yet; returning with products already present skips the reload.
            if (!mViewModel.checkIfForceRefresh() && !mViewModel.checkScreenRefresh() && mViewModel.mutableProducts.value.isEmpty()) {
                mViewModel.getList()
            }
        }

         // Observers are added on every resume, which is why onPause removes them to avoid
         // stacking duplicates.
         mViewModel.accountErrorLiveData.observe(viewLifecycleOwner) { event ->
            event.contentIfNotHandled?.let {
                NavHostFragment.findNavController(this).popBackStack()
            }
        }

        // This event is not wrapped in contentIfNotHandled, so every emission shows the toast and
        // navigates up.
        mViewModel.deleteListEventLiveData.observe(viewLifecycleOwner) {
            val message =
                getString(R.string.lists_favorites_toast_list_deleted, mViewModel.mTitle)
            toast(message)
            NavHostFragment.findNavController(this).navigateUp()
        }

        mViewModel.removeItemEventLiveData.observe(viewLifecycleOwner) { event ->
            val title = event.contentIfNotHandled
            // The event content only decides whether the toast appears; the message itself uses
            // the list title.
            title?.run {
                val message = getString(R.string.toast_list_removed_from, mViewModel.mTitle)
                toast(message)
            }
        }

        mViewModel.addItemEventLiveData.observe(viewLifecycleOwner) { event ->
            val label = event.contentIfNotHandled
            label?.let {
                val message = getString(R.string.lists_favorites_toast_added_to_list, label)
                toast(message)
            }
        }

        mViewModel.updateQuantityInList()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onPause() {
        mViewModel.accountErrorLiveData.removeObservers(viewLifecycleOwner)
        mViewModel.deleteListEventLiveData.removeObservers(viewLifecycleOwner)
        mViewModel.listModuleLiveData.removeObservers(viewLifecycleOwner)
        mViewModel.removeItemEventLiveData.removeObservers(viewLifecycleOwner)
        super.onPause()
    }

    companion object {
        private const val TAG = "ViewListFragment"
        /**
         * This key is read in onCreateView; if it is absent, the list id is set to null.
         */
        const val LIST_ID_KEY = "LIST_ID_KEY"
    }

}
