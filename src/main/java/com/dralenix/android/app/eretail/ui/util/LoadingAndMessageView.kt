/*
 * Shows one overlay that switches between a tinted Lottie loading animation, a hidden state
 * reached through a fade, and an error message with an action button, all driven by an integer
 * state code. Callers pass a state to updateState, which records it in currentState, sets
 * visibility through setGeneralVisibility, and picks a message string resource through
 * getErrorText, getStandardError and getSecondaryError. Those lookups also rewrite the button
 * label as a side effect, so the message and the button change together. setLoadingClickListener
 * then reads the displayed message back to decide whether the button navigates up or calls the
 * caller's listener.
 */
package com.dralenix.android.app.eretail.ui.util

import android.content.Context
import android.graphics.ColorFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.widget.RelativeLayout
import androidx.navigation.findNavController
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.SimpleColorFilter
import com.airbnb.lottie.model.KeyPath
import com.airbnb.lottie.value.LottieValueCallback
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.databinding.ViewLoadingAndMessageBinding
import com.dralenix.android.app.eretail.model.response.error.ERetailErrorResponse
import com.dralenix.android.app.eretail.model.response.error.ERetailErrorResponseContainer
import com.dralenix.android.app.eretail.utils.getAttributeColor

/**
 * The two-argument constructor is the one layout inflation calls, so the view can be declared in
 * XML.
 */
class LoadingAndMessageView(context: Context,attrs: AttributeSet) : RelativeLayout(context,attrs){

    companion object {
        private const val TAG = "loadingView"

        //The if the state is ordered numerically then we can just check if (state >= MESSAGE) and draw the message/button
        //State
        const val LOADING_FREEZE                    = 99
        /**
         * Loading codes sit below MESSAGE and every error code in this object is at least MESSAGE,
         * so 99 and 100 show only the animation while 215 or 1281 show the message and button.
         */
        const val LOADING                           = 100
        const val GONE                              = 101
        const val MESSAGE                           = 102
        //Error
        const val INTERNET_ERROR                    = 505
        const val TIMEOUT_ERROR                     = 504
        const val API_ERROR                         = 412
        const val GENERAL_ACCOUNT_ERROR             = 418
        const val SESSION_400                       = 400
        //Account Page
        const val SUBSCRIPTIONS_ACCOUNT_FAIL        = 195
        const val SUBSCRIPTIONS_ACCOUNT_FAIL_SLOT   = 196
        const val PRODUCT_DETAILS_FAILED            = 191
        const val SSO_PAGE_ERROR                    = 197
        const val FULFILLMENT_LOCATION_UPDATE_FAIL  = 132
        const val LOCATIONS_PICKUP_FAIL             = 134
        const val PAYMENT_METHODS_GET_FAILED        = 170
        const val PAYMENT_METHOD_ADD_FAILED         = 171
        const val FENROLOR_FLYER_FAILED                = 306
        //Checkout Page
        const val CHECKOUT_PREPARE_ORDER_FAILED     =  127
        const val CHECKOUT_SEND_CART_FAILED         = 351
        const val CHECKOUT_PLACE_ORDER_FAILED       = 1281
        //Order Details Page
        const val ORDER_DETAILS_FAILED              = 150
        //Order Edit Page
        const val ORDER_UPDATE_CONFIGURABLE         = 168
        const val ORDER_UPDATE_TIP                  = 169
        //Shopping
        const val ADD_ITEM_ERROR                    = 215
        const val REMOVE_ITEM_ERROR                 = 216
        const val ADD_ITEM_MAX_ERROR                = 217
    }

    /**
     * Pairs a state code with an optional error container, matching the arguments of the second
     * updateState overload.
     */
    class LoadingLiveDataModel(val state:Int, val error:ERetailErrorResponseContainer? = null)

    /**
     * Inflated with attachToRoot true, so the layout's views become children of this
     * RelativeLayout and all later work goes through the binding.
     */
    private val mBinding: ViewLoadingAndMessageBinding = ViewLoadingAndMessageBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Starts at 0, which matches no constant, so the first updateState call with a defined
     * constant is applied; it is set to GONE both at once in setGeneralVisibility and again when
     * the fade ends.
     */
    var currentState = 0
        private set

    init {
        val colorOnBackground = context.getAttributeColor(R.attr.colorOnBackground)
        val filter = SimpleColorFilter(colorOnBackground)
        // KeyPath "**" matches every layer, so the filter tints the whole animation with the
        // theme's colorOnBackground.
        val keyPath = KeyPath("**")
        val callback: LottieValueCallback<ColorFilter> = LottieValueCallback(filter)
        mBinding.lottieLoading.addValueCallback(keyPath, LottieProperty.COLOR_FILTER, callback)
        // The default button action only fades the view out; setLoadingClickListener replaces it,
        // because a view keeps a single click listener.
        mBinding.btnLoading.setOnClickListener {
            doFadeAnimation()
        }
    }

    /**
     * Repeating the current state is ignored, so nothing is redrawn. A 409 code turns a state
     * accepted by LogicHelper().isLoadingAddRemoveState into ADD_ITEM_MAX_ERROR, which then shows
     * the max-items text with an OK button. Unlike the other overload it leaves the error
     * indicator and accessibility untouched and also writes the default text for GONE.
     */
    fun updateState(newState:Int, errorCode:Int? = null){
        if(newState != currentState) {
            var state = newState
            if(LogicHelper().isLoadingAddRemoveState(newState)) {
                if (errorCode == 409) {
                    state = ADD_ITEM_MAX_ERROR
                }
            }
            setGeneralVisibility(state)
            // The secondary text is hidden on every state change, so overrideMessageButtonText has
            // to be called after updateState to show it.
            mBinding.txtMessage2Loading.visibility = View.GONE
            if(!isLoading(state)){
                mBinding.txtMessageLoading.setText(getErrorText(state, errorCode, null))
            }
        }
    }

    /**
     * Same flow as the Int overload, but the code and reason_2 come from the error container, the
     * error indicator is hidden, GONE writes no text, and the change is announced for
     * accessibility.
     */
    fun updateState(newState: Int, error:ERetailErrorResponseContainer?){
        if(newState != currentState) {
            var state = newState
            if(LogicHelper().isLoadingAddRemoveState(newState)) {
                if (error != null) {
                    if (error.errorCode == 409)  state = ADD_ITEM_MAX_ERROR
                }
            }
            setGeneralVisibility(state)
            mBinding.txtMessage2Loading.visibility = View.GONE
            mBinding.errorIndicatorLoading.visibility = View.GONE
            if(!isLoading(state)){
                Log.d(TAG,"updateState - ${error?.errorCode} - ${error?.errorResponse?.error?.reason_2}")
                // Example: ORDER_UPDATE_TIP with code 400 and reason_2 1011 passes the 404/505
                // check, reaches getSecondaryError and returns the blackout message with a Close
                // button; reason 9999 instead falls back to the default message with Try again.
                val errorText = getErrorText(state, error?.errorCode, error?.errorResponse)
                if (newState != GONE) {
                   mBinding.txtMessageLoading.setText(errorText)
                }
            }
            handleAccessibility(newState)
        }
    }

    /**
     * Only LOADING gets the loading description; every other state, LOADING_FREEZE included, reads
     * as loaded. LOADING and GONE move focus to the container, while other states focus the
     * message so it is read out.
     */
    private fun handleAccessibility(newState: Int) {
        mBinding.containerLoading.contentDescription =
            context.getString(if (newState == LOADING) R.string.loading_accessibility else R.string.loading_loaded_accessibility)

        if (newState == LOADING || newState == GONE) {
            mBinding.containerLoading.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
        }
        else {
            mBinding.txtMessageLoading.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
        }
    }

    /**
     * currentState is recorded before the fade starts, so a repeated GONE is ignored by
     * updateState even while the fade is still running.
     */
    private fun setGeneralVisibility(newState:Int){
        currentState = newState
        if(newState == GONE) {
            doFadeAnimation()
        } else {
            // Cancelling a running fade keeps its end action from hiding the view after it is
            // shown again, and alpha is reset because the fade may have left it partly
            // transparent.
            animate().cancel()
            alpha = 1f
            visibility = View.VISIBLE
            mBinding.containerLoading.visibility = View.VISIBLE
            mBinding.lottieLoading.visibility = if(isLoading(newState)) View.VISIBLE else View.GONE
            if (isLoading(newState)) {
                mBinding.lottieLoading.playAnimation()
            } else {
                mBinding.lottieLoading.pauseAnimation()
            }
            // GONE never reaches this branch, so in practice LOADING and LOADING_FREEZE hide the
            // button and message, while MESSAGE and every error code show both.
            mBinding.btnLoading.visibility = if(newState >= MESSAGE) View.VISIBLE else View.GONE
            mBinding.txtMessageLoading.visibility = if(newState >= MESSAGE) View.VISIBLE else View.GONE
        }
    }

    /**
     * Null or empty button text hides the secondary text and the indicator; otherwise the
     * indicator is tinted with colorPrimary using SRC_ATOP, so the colour covers only its drawn
     * pixels. The main message is hidden or replaced by the same rule.
     */
    fun overrideMessageButtonText(messageButtonText: String?, messageText: String?){
        mBinding.txtMessage2Loading.visibility = if(messageButtonText.isNullOrEmpty()) View.GONE else View.VISIBLE
        mBinding.errorIndicatorLoading.visibility = if(messageButtonText.isNullOrEmpty()) View.GONE else View.VISIBLE
        if(!messageButtonText.isNullOrEmpty()) {
            mBinding.txtMessage2Loading.text = messageButtonText
            val filter = PorterDuffColorFilter(context.getAttributeColor(R.attr.colorPrimary), PorterDuff.Mode.SRC_ATOP)
            mBinding.errorIndicatorLoading.colorFilter = filter
        }
        mBinding.txtMessageLoading.visibility = if(messageText.isNullOrEmpty()) View.GONE else View.VISIBLE
        if(!messageText.isNullOrEmpty()) {
            mBinding.txtMessageLoading.text = messageText
        }
    }

    fun overrideButtonText(text: String){
        mBinding.btnLoading.text = text
    }

    fun getButtonText():String {
        return mBinding.btnLoading.text.toString()
    }

    /**
     * Fades over 300 ms by setting alpha from the elapsed play time, so 150 ms gives 0.5. Only at
     * the end is the view set GONE and alpha restored to 1, so the next show starts opaque.
     */
    private fun doFadeAnimation() {
        animate()
            .setDuration(300)
            .setUpdateListener { alpha = (1f - it.currentPlayTime.toFloat() / 300).toFloat() }
            .withEndAction {
                visibility = View.GONE
                alpha = 1f
                currentState = GONE
            }.start()
    }

    /**
     * Returns a string resource id and may rewrite the button label as a side effect. States below
     * MESSAGE get the default message. A 404 code wins over everything: ORDER_DETAILS_FAILED gets
     * the order-not-found text, and other states get the generic 404 text with a go-back button. A
     * 505 code returns the 505 text and leaves the button as it is.
     */
    private fun getErrorText(state: Int, errorCode:Int?, errorResponse: ERetailErrorResponse?):Int{
        if(state < MESSAGE) return R.string.loading_default_error_message
        when(state){
            else -> {
                //The network lib 404 check takes priority.
                if (errorCode != null) {
                    when (errorCode) {
                        404 -> {
                            return if(state == ORDER_DETAILS_FAILED) R.string.loading_404_order_not_found
                            else {
                                // setLoadingClickListener detects this case by comparing the shown
                                // message with the 404 string, and then navigates up instead of
                                // calling the listener.
                                mBinding.btnLoading.setText(R.string.navigation_go_back_button_text)
                                R.string.loading_404_error
                            }
                        }
                        505 -> return R.string.loading_505_default
                    }
                }
                //The error schema check takes second priority
                return getStandardError(state, errorResponse)
            }
        }
    }

    /**
     * Runs after the label has been set to Try again, and overrides it to OK for
     * ADD_ITEM_MAX_ERROR or to Close for SUBSCRIPTIONS_ACCOUNT_FAIL_SLOT.
     */
    private fun handleSpecialButton(state: Int) {
        when (state) {
            ADD_ITEM_MAX_ERROR -> {
                mBinding.btnLoading.setText(R.string.OK)
            }
            SUBSCRIPTIONS_ACCOUNT_FAIL_SLOT -> mBinding.btnLoading.setText(R.string.Close)
            else -> {
                mBinding.btnLoading.setText(R.string.loading_btn_try_again)
            }
        }
    }

    /**
     * A non-null reason_2 hands off to getSecondaryError. Without it, the label is reset and then
     * adjusted, and the state alone picks the text. API_ERROR sets UPDATE last, so it beats
     * handleSpecialButton. States not listed, such as ORDER_DETAILS_FAILED, get the default
     * message.
     */
    private fun getStandardError(state: Int, errorResponse: ERetailErrorResponse? = null):Int{
        val errorReason2 = errorResponse?.error?.reason_2
        return if(errorReason2 != null) {
            Log.d(TAG,"getStandardError not null")
            getSecondaryError(state, errorReason2)
        } else {
            mBinding.btnLoading.setText(R.string.loading_btn_try_again)
            handleSpecialButton(state)
            when (state) {
                SUBSCRIPTIONS_ACCOUNT_FAIL -> R.string.loading_subscription_account_failed
                SUBSCRIPTIONS_ACCOUNT_FAIL_SLOT -> R.string.loading_subscription_account_failed_slot
                SSO_PAGE_ERROR -> R.string.loading_sso_failed
                FULFILLMENT_LOCATION_UPDATE_FAIL -> R.string.loading_update_fulfillment_location_failed
                LOCATIONS_PICKUP_FAIL -> R.string.loading_get_pickup_locations_failed
                PRODUCT_DETAILS_FAILED -> R.string.loading_product_details_failed
                GENERAL_ACCOUNT_ERROR -> R.string.loading_default_error_message
                TIMEOUT_ERROR -> R.string.loading_timeout_error
                INTERNET_ERROR -> R.string.loading_505_default
                API_ERROR -> {
                    mBinding.btnLoading.setText(R.string.UPDATE)
                    R.string.account_api_update_msg
                }
                CHECKOUT_SEND_CART_FAILED -> R.string.loading_sso_failed
                FENROLOR_FLYER_FAILED -> R.string.fenrolor_flyer_failed_msg
                ADD_ITEM_ERROR -> R.string.toast_error_add_items
                ADD_ITEM_MAX_ERROR -> R.string.toast_error_add_items_max
                REMOVE_ITEM_ERROR -> R.string.toast_error_remove_items
                else -> R.string.loading_default_error_message
            }
        }
    }

    /**
     * Only the order-update and place-order states read reason codes. Unmatched reasons call
     * getStandardError with null, so control cannot loop back here, and the state's standard text
     * and button are used.
     */
    private fun getSecondaryError(state: Int,  errorReason: Int):Int{
        return when (state) {
            ORDER_UPDATE_CONFIGURABLE,
            ORDER_UPDATE_TIP                -> when (errorReason) {
                                                    1006 -> {
                                                        mBinding.btnLoading.setText(R.string.Close)
                                                        R.string.loading_order_update_lead_time_failed
                                                    }
                                                    1011 -> {
                                                        mBinding.btnLoading.setText(R.string.Close)
                                                        R.string.loading_order_update_blackout_failed
                                                    }
                                                    1014 -> {
                                                        mBinding.btnLoading.setText(R.string.Close)
                                                        R.string.loading_order_update_alcohol_failed
                                                    }
                                                    1019 -> {
                                                        mBinding.btnLoading.setText(R.string.Close)
                                                        R.string.loading_order_update_configurable_failed
                                                    }
                                                    10013 -> {
                                                        mBinding.btnLoading.setText(R.string.Close)
                                                        R.string.loading_order_update_age_restricted_failed
                                                    }
                                                    else -> getStandardError(state, null)
                                                }
            CHECKOUT_PLACE_ORDER_FAILED -> when (errorReason) {
                                                    1022 -> {
                                                        mBinding.btnLoading.setText(R.string.Close)
                                                        R.string.loading_checkout_place_order_failed_slot_capcity
                                                    }
                                                    else -> getStandardError(state, null)
                                                }
            else -> getStandardError(state,null)
        }

    }

    /**
     * Replaces the listener set in init. When the shown message equals the 404 string, the view is
     * hidden and the navigation controller found from the button goes up one level; every other
     * click reaches the listener.
     */
    fun setLoadingClickListener(listener: (View) -> Unit) {
        mBinding.btnLoading.setOnClickListener { view ->
            if (mBinding.txtMessageLoading.text == view.context.getString(R.string.loading_404_error)) {
                setGeneralVisibility(GONE)
                view.findNavController().navigateUp()
            } else {
                listener(view)
            }
        }
    }

    /**
     * LOADING_FREEZE counts as loading for the animation and the text, but only LOADING changes
     * the accessibility description.
     */
    private fun isLoading(state: Int): Boolean{
        return (state == LOADING || state == LOADING_FREEZE)
    }
}
