/*
 * Hosts a Compose date-and-time screen inside a view-binding container, handing it the view model
 * and a ComposeActions built from the view model and this fragment. Arguments supply an optional
 * earlier order before any slots are loaded. Each resume requests slots and listens for two events
 * that close the host activity, and each pause detaches those listeners again.
 */
package com.dralenix.android.app.eretail.presentation.fulfillment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.LifecycleObserver
import com.dralenix.android.app.eretail.databinding.FragmentComposeContainerBinding
import com.dralenix.android.app.eretail.model.response.order.OrderDetailsModule
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.ui.EcommFragment
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModelFactory

class DateTimeFragment : EcommFragment() {

    private var _binding: FragmentComposeContainerBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!
    override val mViewModel: DateTimeFragmentViewModel by viewModels {
        EcommViewModelFactory(viewModelDependencies)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        _binding = FragmentComposeContainerBinding.inflate(inflater, container, false)
        lifecycle.addObserver(this.uiScope as LifecycleObserver)

        binding.composeView.setContent {
            DateTimeScreen(
                viewModel = mViewModel,
                ComposeActions(
                    mViewModel,
                    this
                ),
            )
        }

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    companion object {
        private const val TAG = "DateTimeFragment"
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Lifecycle order puts this before onResume, so the order passed under this key, or null
        // when absent, is set before getSlots runs.
        mViewModel.mForPreviousOrder = arguments?.getParcelable<OrderDetailsModule>("orderTimePickerKey")
    }

    override fun onResume() {
        mViewModel.getSlots()
        mViewModel.accountErrorLiveData.observe(viewLifecycleOwner) {
            it.getContentIfNotHandled()?.let {
                activity?.finish()
            }
        }
        mViewModel.slotUpdatedEvent.observe(viewLifecycleOwner) {
            it.getContentIfNotHandled()?.let { isUpdated ->
                if (isUpdated)
                    activity?.setResult(Activity.RESULT_OK)
                activity?.finish()
            }
        }
        super.onResume()
    }

    override fun onPause() {
        // Pairs with the observe calls in onResume, so each resume adds one observer per event
        // instead of stacking more.
        mViewModel.accountErrorLiveData.removeObservers(viewLifecycleOwner)
        mViewModel.slotUpdatedEvent.removeObservers(viewLifecycleOwner)
        super.onPause()
    }
}
