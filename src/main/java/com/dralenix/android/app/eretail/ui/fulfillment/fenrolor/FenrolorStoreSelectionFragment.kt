/*
 * Shows stores found for a five-digit numeric zip code and hands the tapped store back to the
 * calling activity. A fetch can start from onResume, from the retry click on the loading view, or
 * from the text watcher once the field holds five digits. Each of these goes through
 * getLocationPickup, which fetches in uiScope and passes the array to onLocationResultPickup on
 * the main thread. That method caches the array in mList, rebuilds the adapter and posts loading
 * state 101. A tap reads mList by position, stores the location on the view model and finishes
 * with RESULT_OK.
 */
package com.dralenix.android.app.eretail.ui.fulfillment.fenrolor

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.viewModels
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.databinding.FragmentPickupLocationBinding
import com.dralenix.android.app.eretail.model.response.session.LocationItem
import com.dralenix.android.app.eretail.ui.EcommFragment
import com.dralenix.android.app.eretail.ui.fulfillment.LocationAdapter
import com.dralenix.android.app.eretail.ui.fulfillment.pickup.PickupLocationViewModel
import com.dralenix.android.app.eretail.ui.util.TextWatcherAfterChangeBoilerPlate
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModelFactory
import com.dralenix.android.app.eretail.utils.callbacks.ItemActionListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FenrolorStoreSelectionFragment : EcommFragment(), ItemActionListener {

    override val mViewModel: PickupLocationViewModel by viewModels { EcommViewModelFactory(viewModelDependencies) }

    private var mPickupStoreAdapter: LocationAdapter? = null
    private var mList: Array<LocationItem>? = null
    /**
     * Runs after every edit but fetches only when the text is exactly ZIP_CODE_STRING_LENGTH long
     * and parses as an Int. For example, "2710" does nothing and "27a01" is dropped by the catch.
     * The parsed value is discarded because only the check matters.
     */
    private val mLocationSearchTextWatcher = TextWatcherAfterChangeBoilerPlate {
        val searchTerms = mBinding.searchLocation.getText()
        when (searchTerms.length) {
            ZIP_CODE_STRING_LENGTH -> {
                try {
                    searchTerms.toString().toInt()
                    getLocationPickup(searchTerms)
                } catch (e: NumberFormatException) {
                    // not a numeric zip code, ignore
                }
            }
        }
    }

    private var _binding: FragmentPickupLocationBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView. Reading it outside that window throws.
     */
    private val mBinding get() = _binding!!

    companion object {
        private const val TAG : String = "FenrolorStoreSelection"
        private const val ZIP_CODE_STRING_LENGTH = 5
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentPickupLocationBinding.inflate(inflater, container, false)
        mBinding.searchLocation.setSearchEnabled(true)
        lifecycle.addObserver(uiScope)
        return mBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as AppCompatActivity).setSupportActionBar(mBinding.toolbarLocationPicker)
        (activity as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)
        (activity as AppCompatActivity).supportActionBar?.setDisplayShowTitleEnabled(false)
        (activity as AppCompatActivity).supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_ex_primary_vd)
        mBinding.toolbarLayout.title.setText(R.string.location_picker_select_store)
        mBinding.toolbarLocationPicker.setNavigationOnClickListener {
            hideKeyboard()
            activity?.finish()
        }
        // This is the retry path. An empty field passes null, so getLocationPickup falls back to
        // the stored postal code instead of searching for an empty string.
        mBinding.loadingPickupLocation.setLoadingClickListener {
            mViewModel.postLoadingState(101)
            if (mBinding.searchLocation.getText().isEmpty()) {
                getLocationPickup(null)
            } else {
                getLocationPickup(mBinding.searchLocation.getText())
            }
        }
        mBinding.searchLocation.searchEditText.inputType = InputType.TYPE_CLASS_NUMBER
        // The length cap equals ZIP_CODE_STRING_LENGTH, so a full field is exactly the length that
        // makes the watcher fetch.
        mBinding.searchLocation.searchEditText.filters = arrayOf(InputFilter.LengthFilter(ZIP_CODE_STRING_LENGTH))
        mBinding.searchLocation.searchEditText.hint = "Search zip"
    }

    override fun onResume() {
        super.onResume()
        // The watcher is attached here and removed in onPause, so edits made while paused start no
        // fetch.
        mBinding.searchLocation.setTextWatcher(mLocationSearchTextWatcher)
        // This fetches only when nothing is cached or the cache is empty. Otherwise the list from
        // an earlier fetch is shown again without a request.
        if (mList == null || !mList!!.isNotEmpty()) {
            getLocationPickup()
        }
        else {
            populateLocationsPickup()
        }
        // This observer is registered on every resume. onPause removes it again, so observers do
        // not pile up across resumes.
        mViewModel.loadingStateLiveData.observe(viewLifecycleOwner) {
            mBinding.loadingPickupLocation.updateState(it.state, it.error)
        }
    }

    override fun onPause() {
        mBinding.searchLocation.removeTextWatcher(mLocationSearchTextWatcher)
        mViewModel.loadingStateLiveData.removeObservers(viewLifecycleOwner)
        super.onPause()
    }

    override fun onItemAction(type: Int, position: Int, extra: Int) {
        // The non-null assertion holds because rows exist only when the adapter was built from a
        // non-null mList. position must index into that same array.
        val location = mList!![position]
        hideKeyboard()
        mViewModel.postLoadingState(100)
        hideKeyboard()
        // The choice is stored before the refresh request and RESULT_OK are sent.
        mViewModel.specialDeliveryLocationForFenrolor = location
        mRepo.refreshScreen(mutableSetOf(3))
        activity?.setResult(Activity.RESULT_OK)
        activity?.finish()
    }

    private fun populateLocationsPickup() {
        // A null or empty mList hides the list and shows the empty-search view instead.
        mBinding.recyclerSelectionDrawer.visibility = if (mList?.isNotEmpty() == true) {
            View.VISIBLE
        } else {
            View.GONE
        }
        mBinding.emptyListSearch.visibility = if (mList?.isNotEmpty() == true) {
            View.GONE
        } else {
            View.VISIBLE
        }
        // A new adapter is built on each call instead of updating the existing one.
        mPickupStoreAdapter = LocationAdapter(context as Context, this, mList ?: emptyArray(), null)
        mBinding.recyclerSelectionDrawer.adapter = mPickupStoreAdapter
    }

    private fun getLocationPickup(terms: String? = null) {
        mViewModel.postLoadingState(100)
        hideKeyboard()
        uiScope.launch {
            // Terms are chosen in order: explicit terms, then the view model's pickup postal code,
            // then a fixed default. The result is moved to Main before it touches views.
            val response = mCaller.getFenrolorStores(
                searchTerms = terms ?: (mViewModel.pickUpAddress?.locationAddress?.postalCode ?: "27101"),
                language = "en-US",
            )
            withContext(Dispatchers.Main) { onLocationResultPickup(response.data) }
        }
    }

    internal fun onLocationResultPickup(response: Array<LocationItem>?) {
        // This overwrites the cache even with null, so a response without data clears the old list
        // and shows the empty view.
        mList = response
        populateLocationsPickup()
        mViewModel.postLoadingState(101)
    }

    /**
     * Does nothing when there is no activity or the service is not an InputMethodManager. It still
     * reads mBinding, so call it only while the view exists.
     */
    private fun hideKeyboard() = (activity?.getSystemService(Activity.INPUT_METHOD_SERVICE) as? InputMethodManager)?.hideSoftInputFromWindow(mBinding.toolbarLocationPicker.windowToken, 0)

}
