/*
 * Runs a PayPal web checkout for an order id passed in the launching intent, and reports the
 * outcome to the caller as an activity result. onCreate stores the id in the view model and builds
 * the checkout client. onResume starts checkout once and marks the view model as started, so a
 * later resume closes the screen as cancelled. The browser's return arrives through onNewIntent,
 * which compares a token query parameter against the stored order id. Each result is set through
 * onExit, which also sends the order id back.
 */
package com.dralenix.android.app.eretail.ui.activities.paypal

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.network.analytics.UpdatedAnalyticsHandler
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModelFactory
import com.dralenix.android.app.eretail.ui.view_model.Repository
import com.dralenix.android.app.eretail.ui.view_model.ViewModelDependencies
import com.dralenix.android.app.eretail.utils.workers.impressions.UserEventManager
import com.paypal.android.corepayments.CoreConfig
import com.paypal.android.corepayments.Environment
import com.paypal.android.corepayments.PayPalSDKError
import com.paypal.android.paypalwebpayments.PayPalWebCheckoutClient
import com.paypal.android.paypalwebpayments.PayPalWebCheckoutFundingSource
import com.paypal.android.paypalwebpayments.PayPalWebCheckoutListener
import com.paypal.android.paypalwebpayments.PayPalWebCheckoutRequest
import com.paypal.android.paypalwebpayments.PayPalWebCheckoutResult
import org.koin.android.ext.android.inject
import org.koin.core.component.KoinComponent

class PayPalCheckoutActivity : AppCompatActivity(), KoinComponent {

    companion object {
        /**
         * Serves as the key both for the incoming order id extra and for the order id placed in
         * the result intent.
         */
        const val ORDER_ID_KEY = "paypal_order_id"
    }

    private val mRepo: Repository by inject()
    private val mLogger: UserEventManager by inject()
    private val mAnalytics2: UpdatedAnalyticsHandler by inject()

    /**
     * The view model keeps orderId and hasStarted, so the state lives in one place that onResume
     * and onNewIntent both read.
     */
    private val viewModel: PaypalCheckoutViewModel by viewModels {
        EcommViewModelFactory(ViewModelDependencies(mRepo, mAnalytics2, mLogger))
    }
    private var payPalWebCheckoutClient: PayPalWebCheckoutClient? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With no order id, onCreate returns before the client is built, so the null-safe calls in
        // onResume do nothing.
        val orderId = intent.getStringExtra(ORDER_ID_KEY) ?: return
        viewModel.orderId = orderId

        val clientId: String = resources.getString(R.string.providers_payment_paypal_client_id)
        val returnUrl = "iiecommpp.shop.storefront.example://callback"

        // Uses the LIVE environment, so real PayPal payments are made.
        val config = CoreConfig(clientId, environment = Environment.LIVE)

        payPalWebCheckoutClient = PayPalWebCheckoutClient(this, config, returnUrl)
    }

    override fun onResume() {
        super.onResume()
        // Returning to this screen after checkout was launched means the flow ended without a callback
        if (viewModel.hasStarted) {
            onExit(Activity.RESULT_CANCELED)
            return
        }
        val orderId = viewModel.orderId ?: ""
        val payPalWebCheckoutRequest =
            PayPalWebCheckoutRequest(orderId, PayPalWebCheckoutFundingSource.PAYPAL)

        payPalWebCheckoutClient?.start(payPalWebCheckoutRequest)
        payPalWebCheckoutClient?.listener = object : PayPalWebCheckoutListener {
            override fun onPayPalWebSuccess(result: PayPalWebCheckoutResult) {
                // order was successfully approved by the buyer
                Log.d("CheckoutReview", "onPayPal success - ${result.orderId}")
            }

            override fun onPayPalWebFailure(error: PayPalSDKError) {
                Log.d("CheckoutReview", "onPayPal failure - ${error.message}")
                // Only failure ends the screen from the listener; success and cancel just log, and
                // the result comes from onNewIntent or the next onResume.
                onExit(Activity.RESULT_FIRST_USER)
            }

            override fun onPayPalWebCanceled() {
                Log.d("CheckoutReview", "onPayPal cancelled")
            }
        }
        // Set after start, so the resume after the browser returns takes the cancel branch unless
        // onNewIntent has already finished the activity.
        viewModel.hasStarted = true
    }

    override fun onNewIntent(newIntent: Intent) {
        super.onNewIntent(intent)

        setIntent(newIntent)
        val token = newIntent?.data?.getQueryParameter("token")
        val orderId = viewModel.orderId
        // Example: a return whose token equals the stored order id gives RESULT_OK; a missing
        // token or a different value gives RESULT_FIRST_USER.
        if (token != null && orderId != null && token == orderId) {
            onExit(Activity.RESULT_OK)
        } else {
            onExit(Activity.RESULT_FIRST_USER)
        }
    }

    fun onExit(result: Int) {
        // The order id is echoed back with every result code, so the caller can tell which order
        // the result refers to.
        setResult(result, Intent().putExtra(ORDER_ID_KEY, viewModel.orderId))
        finish()
    }
}
