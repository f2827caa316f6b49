/*
 * Shows the order confirmation screen after checkout. It reads a parcelled order from the fragment
 * arguments and fills in the total, savings, status, fulfillment location and time slot, then
 * builds accessibility descriptions from those texts. Each time the view is created it also
 * empties the cart, clears the saved delivery and order notes, and may open an in-app store
 * review. Its two buttons finish the host activity with a result: RESULT_OK to continue, or a
 * custom result code with the order id to track the order. The binding is only valid between
 * onCreateView and onDestroyView.
 */
package com.dralenix.android.app.eretail.ui.checkout.success

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.viewModels
import com.google.android.play.core.review.ReviewManagerFactory
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.TenantFeaturesImpl
import com.dralenix.android.app.eretail.databinding.FragmentCheckoutSuccessBinding
import com.dralenix.android.app.eretail.model.response.order.OrderDetailsModule
import com.dralenix.android.app.eretail.network.analytics.UpdatedAnalyticsProtocol
import com.dralenix.android.app.eretail.ui.EcommFragment
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModelFactory
import com.dralenix.android.app.eretail.utils.getAddressFormatted
import com.dralenix.android.app.eretail.utils.getFormattedDayDate
import com.dralenix.android.app.eretail.utils.getWindowTimeFormatted
import java.text.NumberFormat
import java.util.Locale

class CheckoutSuccessFragment : EcommFragment() {

    companion object {
        private const val TAG = "CheckoutSuccessFragment"

        const val COMPLETE_ORDER_KEY = "COMPLETE_ORDER_KEY"

        const val ORDER_ID_KEY = "ORDER_ID_KEY"
        /**
         * Result code the track button passes to setResult, together with an intent holding the
         * order id under ORDER_ID_KEY.
         */
        const val ORDER_DETAILS_RESULT = 889
    }

    private var _binding: FragmentCheckoutSuccessBinding? = null
    /**
     * Non-null accessor that throws if used before onCreateView or after onDestroyView has set the
     * backing field to null.
     */
    private val mBinding get() = _binding!!

    override val mViewModel by viewModels<CheckoutSuccessViewModel> {
        EcommViewModelFactory(viewModelDependencies)
    }

    /**
     * Stays null when the argument is missing; setValues then shows zero amounts and the fallback
     * status.
     */
    private var mOrderObject: OrderDetailsModule? = null

    //region UI

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentCheckoutSuccessBinding.inflate(inflater, container, false)
        val root: View = mBinding.root


        return root
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so each return to this screen logs another screen view.
        mViewModel.screenView = UpdatedAnalyticsProtocol.Companion.ScreenView.OrderConfirm
        mAnalytics2.screen_view(UpdatedAnalyticsProtocol.Companion.ScreenView.OrderConfirm)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view hierarchy is not kept alive by the fragment.
        _binding = null
    }

    /**
     * The host must be an AppCompatActivity, because each cast below fails otherwise.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (activity as AppCompatActivity).setSupportActionBar(mBinding.toolbarSuccess)
        //noinspection ConstantConditions
        (activity as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)
        //noinspection ConstantConditions
        (activity as AppCompatActivity).supportActionBar?.setDisplayShowTitleEnabled(false)
        //noinspection ConstantConditions
        (activity as AppCompatActivity).supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_ex_primary_vd)

        // Closes without calling setResult here, unlike the two buttons below.
        mBinding.toolbarSuccess.setNavigationOnClickListener {
            activity?.finish()
        }

        val bundle = arguments
        mOrderObject = bundle?.getParcelable(COMPLETE_ORDER_KEY)

        // Runs before the cart is emptied, so it reads only the order from the arguments and not
        // any cart state.
        setValues()

        // empty cart
        mViewModel.emptyCart()

        // clear delivery and pickup notes
        mPrefs.userDeliveryNotes = null
        // Both notes are cleared so they do not carry into a later checkout.
        mPrefs.userOrderNotes = null

        mBinding.btnOrderSuccessContinue.setOnClickListener {
            activity?.setResult(Activity.RESULT_OK)
            activity?.finish()
        }

        mBinding.btnOrderSuccessTrack.setOnClickListener {
            // The extra is null when no order was passed in.
            val orderDetails = Intent()
            activity?.setResult(
                ORDER_DETAILS_RESULT,
                orderDetails.putExtra(ORDER_ID_KEY, mOrderObject?.orderId)
            )
            activity?.finish()
        }
    }

    //endregion

    //region UI METHODS

    private fun setValues() {
        mBinding.txtOrderNumberOrderSuccess.text = mOrderObject?.friendlyOrderId
        // Amounts are in minor units and divided by 100.0 before formatting as US currency; for
        // example, finalTotal 1299 becomes $12.99, and a missing value becomes $0.00.
        mBinding.txtTotalOrderSuccess.text =
            NumberFormat.getCurrencyInstance(Locale.US).format(
                (mOrderObject?.chargeDetails?.finalTotal
                    ?: 0) / 100.0
            )
        mBinding.txtSavingsOrderSuccess.text =
            NumberFormat.getCurrencyInstance(Locale.US)
                .format((mOrderObject?.chargeDetails?.discounts ?: 0) / 100.0)
        // A null status falls back to the localized received text.
        mBinding.txtStatusOrderSuccess.text = mOrderObject?.status ?: getString(R.string.checkout_success_received)
        mBinding.txtLocationOrderSuccess.text =
            getAddressFormatted(mOrderObject?.fulfillments)

        // Missing fulfillment data counts as pickup, so the pickup titles and slot are used.
        val isDelivery = mOrderObject?.fulfillments?.isDelivery() ?: false

        mBinding.txtTitleLocationOrderSuccess.setText(if (isDelivery) R.string.checkout_success_delivery_location else R.string.checkout_success_pickup_location)
        mBinding.txtTitleTimeOrderSuccess.setText(if (isDelivery) R.string.checkout_success_delivery_time else R.string.checkout_succes_pickup_time)

        // Takes the requested slot from the config that matches the fulfillment type; it may be
        // null, and null is passed on to both formatters.
        val rawDateTimeString: String? = if (!isDelivery) {
            mOrderObject?.fulfillments?.fulfillmentInPersonConfig?.requestedSlotFulfillmentTime
        } else {
            mOrderObject?.fulfillments?.fulfillmentDeliveryConfig?.requestedSlotFulfillmentTime
        }
        val dateString = getFormattedDayDate(rawDateTimeString, context)
        val timeString = getWindowTimeFormatted(rawDateTimeString)

        mBinding.txtTimeOrderSuccess.text =
            getString(R.string.checkout_success_address_formatting, dateString, timeString)

        // Must run after all texts above are set, because the descriptions are built from them.
        setAccessibility()

        shouldPromptForReview()
    }

    /**
     * Every gate must pass: the feature flag, no crash record or one with versionCode below 1170,
     * at least 3 checkouts, and no earlier prompt within 180 days.
     */
    private fun shouldPromptForReview() {
        if (TenantFeaturesImpl.SUPPORTED_FEATURE_SIMPLE_REVIEW_PROMPT) {
            val lastCrash = mPrefs.getSimpleCrashRecord()
            if (lastCrash == null || lastCrash.versionCode < 1170) {
                if (mPrefs.getCheckoutCount() >= 3) {
                    val previousOrders = mPrefs.getLastPromptForQuickReview()
                    // When there was never a prompt, diff is the full current time, but the null
                    // check below already lets it through.
                    val diff = System.currentTimeMillis() - (previousOrders ?: 0L)
                    // at most one prompt every 180 days
                    if (previousOrders == null || diff > 1000L * 60 * 60 * 24 * 180) {
                        showPrompt()
                    }
                }
            }
        }
    }

    private fun showPrompt() {
        with(ReviewManagerFactory.create(requireContext())) {
            // Runs asynchronously. If the request fails, nothing is recorded, so a later checkout
            // tries again.
            requestReviewFlow().addOnCompleteListener { request ->
                if (request.isSuccessful) {
                    val reviewInfo = request.result
                    // The fragment may have been detached by the time the callback runs; in that
                    // case the flow is skipped.
                    val hostActivity = activity ?: return@addOnCompleteListener
                    launchReviewFlow(hostActivity, reviewInfo)
                        .addOnCompleteListener {
                            // Recorded when the launch task completes, so the 180-day window
                            // starts even if no review dialog was shown.
                            mPrefs.setLastPromptForQuickReview()
                            mAnalytics2.app_review_prompt(mPrefs.getCheckoutCount())
                        }
                }
            }
        }
    }

    private fun setAccessibility() {
        // Each description is the title text, a space, then the value, so a screen reader reads
        // each pair as one item.
        mBinding.flowOrderNumber.contentDescription =
            mBinding.txtOrderOrderSuccess.text.toString() + " " + mBinding.txtOrderNumberOrderSuccess.text

        mBinding.viewCheckoutTotalAccessibility.contentDescription =
            mBinding.txtTitleTotalOrderSuccess.text.toString() + " " + mBinding.txtTotalOrderSuccess.text
        mBinding.viewCheckoutSavingsAccessibility.contentDescription =
            mBinding.txtTitleSavingsOrderSucess.text.toString() + " " + mBinding.txtSavingsOrderSuccess.text
        mBinding.viewCheckoutStatusAccessibility.contentDescription =
            mBinding.txtTitleStatusOrderSucess.text.toString() + " " + mBinding.txtStatusOrderSuccess.text

        mBinding.viewCheckoutLocationAccessibility.contentDescription =
            mBinding.txtTitleLocationOrderSuccess.text.toString() + " " + mBinding.txtLocationOrderSuccess.text
        mBinding.viewCheckoutTimeAccessibility.contentDescription =
            mBinding.txtTitleTimeOrderSuccess.text.toString() + " " + mBinding.txtTimeOrderSuccess.text
    }
    //endregion

}
