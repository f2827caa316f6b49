/*
 * Lets a signed-in user pick a pickup payment type from a fixed set of five and hands the chosen
 * id back to the screen that opened it. The arguments supply the allowed options, which decide
 * which of the five rows are shown. Tapping a row writes its id into the previous back stack
 * entry's saved state and then runs the close action. If the user is no longer signed in, the
 * screen removes itself on resume.
 */
package com.dralenix.android.app.eretail.ui.account.payments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.viewModels
import androidx.navigation.findNavController
import androidx.navigation.fragment.findNavController
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.databinding.FragmentPickupTypePickerBinding
import com.dralenix.android.app.eretail.model.response.checkout.payments.PaymentInfo
import com.dralenix.android.app.eretail.ui.EcommFragment
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModel
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModelFactory
import com.dralenix.android.app.eretail.utils.navigate2

class PickupPaymentPickerFragment : EcommFragment() {
    private var _binding: FragmentPickupTypePickerBinding? = null
    /**
     * Only valid between onCreateView and onDestroyView; reading it outside that window throws
     * because _binding is null.
     */
    private val mBinding get() = _binding!!

    companion object {
        private const val TAG = "pickupPaymentFragment"
    }

    override val mViewModel: EcommViewModel by viewModels {
        EcommViewModelFactory(viewModelDependencies)
    }

    private var mAllowedPaymentOptions: Array<PaymentInfo>? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentPickupTypePickerBinding.inflate(inflater, container, false)
        // Registers uiScope as an observer so it follows this fragment's lifecycle.
        lifecycle.addObserver(uiScope)

        return mBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view hierarchy is not kept alive by the fragment.
        _binding = null
    }

    override fun onResume() {
        // Checked on every resume, so signing out elsewhere and returning pops this screen before
        // super.onResume runs.
        if (!mViewModel.isAuth()) {
            findNavController().popBackStack()
        }
        super.onResume()
    }

    @Suppress("DEPRECATION")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val activity = activity as AppCompatActivity
        activity.setSupportActionBar(mBinding.toolbarPickupPayment)
        val actionBar = activity.supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        actionBar?.setDisplayShowTitleEnabled(false)
        mBinding.toolbarPickupPayment.setNavigationOnClickListener { it.findNavController().navigateUp() }
        mBinding.toolbarLayout.title.text = getString(R.string.payment_picker_toolbar_title)


        // Elements that are not PaymentInfo are dropped; if the argument is absent the result
        // stays null.
        mAllowedPaymentOptions = this.arguments?.getParcelableArray("allowedPaymentsKey")
            ?.filterIsInstance<PaymentInfo>()
            ?.toTypedArray()

        // A null list makes the comparison false, so every row is hidden; for example, options
        // with ids cash and ebt show only itemCash and itemEbt.
        mBinding.itemCredit.visibility =
            if (mAllowedPaymentOptions?.any { it?.id == "credit" } == true) View.VISIBLE else View.GONE
        mBinding.itemDebit.visibility =
            if (mAllowedPaymentOptions?.any { it?.id == "debit" } == true) View.VISIBLE else View.GONE
        mBinding.itemCash.visibility =
            if (mAllowedPaymentOptions?.any { it?.id == "cash" } == true) View.VISIBLE else View.GONE
        mBinding.itemCheck.visibility =
            if (mAllowedPaymentOptions?.any { it?.id == "check" } == true) View.VISIBLE else View.GONE
        mBinding.itemEbt.visibility =
            if (mAllowedPaymentOptions?.any { it?.id == "ebt" } == true) View.VISIBLE else View.GONE

        // Wire up each label to return its id to the caller.
        mBinding.itemCredit.setOnClickListener { returnWithValue("credit") }
        mBinding.itemDebit.setOnClickListener { returnWithValue("debit") }
        mBinding.itemCash.setOnClickListener { returnWithValue("cash") }
        mBinding.itemCheck.setOnClickListener { returnWithValue("check") }
        mBinding.itemEbt.setOnClickListener { returnWithValue("ebt") }


        // Fixed English strings, not string resources, so they are not localized.
        mBinding.itemCredit.contentDescription = "Pickup payment type credit"
        mBinding.itemDebit.contentDescription = "Pickup payment type debit"
        mBinding.itemCash.contentDescription = "Pickup payment type cash"
        mBinding.itemCheck.contentDescription = "Pickup payment type check"
        mBinding.itemEbt.contentDescription = "Pickup payment type ebt"

    }

    private fun returnWithValue(type: String) {
        // The caller reads the chosen id from its own saved state under this key; with no previous
        // entry nothing is stored, but the close action still runs.
        val previousBackStackEntry = findNavController().previousBackStackEntry
        previousBackStackEntry?.savedStateHandle?.set("pickupPaymentTypeKey", type)
        findNavController().navigate2(R.id.action_pickup_type_close)
    }
}
