/*
 * Loads locations for the route's method, filtered by the search text when there is one, and hands
 * the tapped location to updateFulfillmentInfoMaster; success finishes the activity with
 * RESULT_OK. mList ties the two halves together: each load replaces it and rebuilds the adapter,
 * and a tap looks its position up in it. Loading and failure states are posted to the view model
 * and drawn by the loading view, whose retry reruns the current search.
 */
package com.dralenix.android.app.eretail.ui.fulfillment.pickup

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.databinding.FragmentPickupLocationBinding
import com.dralenix.android.app.eretail.model.response.session.LocationItem
import com.dralenix.android.app.eretail.ui.EcommFragment
import com.dralenix.android.app.eretail.ui.activities.SecondaryProcessActivity
import com.dralenix.android.app.eretail.ui.fulfillment.LocationAdapter
import com.dralenix.android.app.eretail.ui.util.LoadingAndMessageView
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModelFactory
import com.dralenix.android.app.eretail.utils.callbacks.ItemActionListener
import kotlinx.coroutines.launch

/**
 * Store picker of routes 52 and 521 (pickup) and 58 (in-store): the chosen store becomes the
 * session's location.
 */
class PickupLocationFragment : EcommFragment(), ItemActionListener {

    override val mViewModel: PickupLocationViewModel by viewModels { EcommViewModelFactory(viewModelDependencies) }

    private var _binding: FragmentPickupLocationBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that span throws.
     */
    private val mBinding get() = _binding!!
    /**
     * The list the adapter shows; onItemAction maps a tapped position back to it.
     */
    private var mList: Array<LocationItem>? = null
    /**
     * With no activity or no route extra, the source falls back to PICKUP_LOCATION.
     */
    private val mSource get() = activity?.intent?.getIntExtra(SecondaryProcessActivity.ROUTE_KEY, SecondaryProcessActivity.PICKUP_LOCATION) ?: SecondaryProcessActivity.PICKUP_LOCATION
    /**
     * Route 58 sends "instore"; 52, 521 and any other route send "pickup".
     */
    private val mMethod get() = if (mSource == 58) "instore" else "pickup"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentPickupLocationBinding.inflate(inflater, container, false)
        mBinding.searchLocation.setSearchEnabled(true)
        // The search action reruns the query with the field's current text.
        mBinding.searchLocation.setOnActionListener { _, _, _ -> getLocations(mBinding.searchLocation.getText()); true }
        mBinding.toolbarLayout.title.setText(R.string.location_picker_select_store)
        mBinding.toolbarLocationPicker.setNavigationIcon(R.drawable.ic_ex_primary_vd)
        // Closing leaves without setting a result, so the caller gets the default cancelled
        // result.
        mBinding.toolbarLocationPicker.setNavigationOnClickListener { activity?.finish() }
        mBinding.loadingPickupLocation.setLoadingClickListener { getLocations(mBinding.searchLocation.getText()) }
        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mViewModel.loadingStateLiveData.observe(viewLifecycleOwner) {
            mBinding.loadingPickupLocation.updateState(it.state, it.error)
        }
        // The first load sends no search terms.
        getLocations(null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun getLocations(terms: String?) {
        // State 100 is posted before each request and 101 after a successful one.
        mViewModel.postLoadingState(100)
        // Launched in the view's lifecycle scope, so the request is cancelled when the view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            // A blank query such as "  " is sent as null, meaning no search terms.
            val response = mCaller.getLocations(mMethod, searchTerms = terms?.ifBlank { null })
            mList = response.data?.locationItems
            mBinding.emptyListSearch.visibility = if (mList.isNullOrEmpty()) View.VISIBLE else View.GONE
            // The adapter is rebuilt on every load and is given the location id of the session's
            // current pickup address.
            mBinding.recyclerSelectionDrawer.adapter =
                LocationAdapter(requireContext(), this@PickupLocationFragment, mList ?: emptyArray(), mViewModel.pickUpAddress?.locationId)
            if (response.isSuccessful()) mViewModel.postLoadingState(101) else mViewModel.postLoadingState(LoadingAndMessageView.LOCATIONS_PICKUP_FAIL, response.parsedError)
        }
    }

    override fun onItemAction(type: Int, position: Int, extra: Int) {
        // A missing list or an out-of-range position is ignored; type and extra are not used.
        val location = mList?.getOrNull(position) ?: return
        mViewModel.postLoadingState(100)
        mViewModel.updateFulfillmentInfoMaster(mMethod, null, location, null, null, null, mSource) {
            if (it.isSuccessful()) {
                activity?.setResult(Activity.RESULT_OK)
                activity?.finish()
            } else mViewModel.postLoadingState(LoadingAndMessageView.FULFILLMENT_LOCATION_UPDATE_FAIL, it.parsedError)
        }
    }
}
