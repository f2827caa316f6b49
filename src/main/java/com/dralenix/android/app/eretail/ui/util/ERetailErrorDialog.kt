/*
 * Builds a modal dialog whose title, message and button labels come from string resource ids,
 * picked by an integer type code. The init block routes each known code to setTextResources, which
 * only stores the ids, and then to setViews, which inflates the layout and pushes those ids into
 * the views. Many branches then install a default close listener or padding, and callers can later
 * replace the message or listeners through the public setters. Every member that touches mBinding
 * needs setViews to have run first; a type code with no branch leaves mBinding unset, so those
 * calls then throw UninitializedPropertyAccessException.
 */
package com.dralenix.android.app.eretail.ui.util

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.databinding.DialogEretailBinding

/**
 * For OKAY and OTHER the passed resource ids are shown as given; CHECKOUT_ORDER_UPDATED uses only
 * posButtonTextRes, and every other type ignores all four ids. A null negButtonTextRes means
 * setViews never makes the negative button visible.
 */
class ERetailErrorDialog(
    context: Context,
    type: Int,
    titleRes: Int,
    messageRes: Int,
    posButtonTextRes: Int,
    negButtonTextRes: Int? = null
) : Dialog(context) {
    /**
     * Type codes for the init branches; all values are distinct, so each code selects exactly one
     * branch.
     */
    companion object {
        const val OKAY: Int = 103
        const val OTHER: Int = 110
        const val REGISTER_EMAIL_IN_USE: Int = 112
        const val CANCEL_ORDER: Int = 111
        const val LOGOUT: Int = 113
        const val DELETE_PAYMENT_METHODS: Int = 115
        const val DELETE_ADDRESS: Int = 116
        const val LOCATION_SERVICES_DISABLED: Int = 117
        const val MODIFY_ORDER: Int = 118
        const val DELETE_LIST: Int = 119
        const val CHECKOUT_ORDER_UPDATED = 120
        const val TOO_MANY_PAYMENT_METHODS = 121
        const val API_ERROR = 122
        const val REMOVE_ALL_FROM_CART = 123
        const val CANCEL_SUBSCRIPTION = 124
        const val COMPLETED_CHECKLIST = 125
        const val PLACE_DELIVERY_ORDER = 126
        const val CHANGE_PICKUP_LOCATION_DISCLAIMER = 127
        const val REGISTER_PHONE_IN_USE = 128
        const val DELETE_ACCOUNT = 129
        const val EXTERNAL_URL_CONFIRMATION = 130
    }

    /**
     * Assigned only in setViews and read by every public setter, so it exists only once a branch
     * has matched.
     */
    private lateinit var mBinding: DialogEretailBinding
    private var mNegButtonTextRes: Int? = null
    /**
     * These defaults are overwritten by setTextResources in every branch before setViews reads
     * them.
     */
    private var mTitleRes = R.string.placeholder
    private var mMessageRes = R.string.placeholder
    private var mPosButtonTextRes = R.string.OK

    /**
     * Installed only when a caller invokes setCancelListenerDefault; nothing in init attaches it.
     */
    private var mDefaultCancelListener = DialogInterface.OnCancelListener { di: DialogInterface ->
        di.dismiss()
    }
    /**
     * Declared lateinit because it is set in init, which runs after the property initializers
     * above and before the branches that need it.
     */
    private lateinit var mDefaultCloseListener: View.OnClickListener

    init {
        // This must be assigned before the when below, since most branches pass it to a
        // click-listener setter right away.
        mDefaultCloseListener = View.OnClickListener {
            this@ERetailErrorDialog.dismiss()
        }

        // Within a branch the order is fixed: store the text ids, then build the views, then touch
        // mBinding for listeners, padding or the icon.
        when (type) {
            // OKAY and OTHER behave the same; neither installs a click listener, so callers must
            // attach their own.
            OKAY -> {
                setTextResources(titleRes, messageRes, posButtonTextRes, negButtonTextRes)
                setViews()
            }
            OTHER -> {
                setTextResources(titleRes, messageRes, posButtonTextRes, negButtonTextRes)
                setViews()
            }
            CANCEL_ORDER -> {
                setTextResources(
                    R.string.order_details_cancel_dialog_title,
                    R.string.order_details_cancel_dialog_msg,
                    R.string.order_details_cancel_dialog_pos_btn,
                    R.string.order_details_cancel_dialog_neg_btn
                )
                setViews()
                setSecondaryClickListenerDefault()
                // setPadding takes pixels, so this sets 15 px left and right on the positive
                // button regardless of screen density.
                mBinding.txtPosDialog.setPadding(15, 0, 15, 0)
            }
            REGISTER_EMAIL_IN_USE -> {
                setTextResources(
                    R.string.register_dialog_email_in_use_title,
                    R.string.register_dialog_email_in_use_msg,
                    R.string.YES,
                    R.string.NO
                )
                setViews()
                setSecondaryClickListenerDefault()
            }
            LOGOUT -> {
                setTextResources(
                    R.string.account_logout_dialog_title,
                    R.string.account_logout_dialog_message,
                    R.string.YES,
                    R.string.NO
                )
                setViews()
                setSecondaryClickListenerDefault()
                mBinding.txtPosDialog.setPadding(15, 0, 15, 0)
            }
            DELETE_PAYMENT_METHODS -> {
                setTextResources(
                    R.string.payment_methods_dialog_delete_title,
                    R.string.payment_methods_dialog_delete_message,
                    R.string.YES,
                    R.string.NO
                )
                setViews()
                setSecondaryClickListenerDefault()
                mBinding.txtPosDialog.setPadding(15, 0, 15, 0)
            }
            DELETE_ADDRESS -> {
                setTextResources(
                    R.string.delivery_address_dialog_delete_address_title,
                    R.string.delivery_address_dialog_delete_address_message,
                    R.string.YES,
                    R.string.NO
                )
                setViews()
                setSecondaryClickListenerDefault()
                mBinding.txtPosDialog.setPadding(15, 0, 15, 0)
            }
            DELETE_LIST -> {
                setTextResources(
                    R.string.lists_dialog_delete_title,
                    R.string.lists_dialog_delete_message,
                    R.string.YES,
                    R.string.NO
                )
                setViews()
                setSecondaryClickListenerDefault()
                mBinding.txtPosDialog.setPadding(15, 0, 15, 0)
            }
            DELETE_ACCOUNT -> {
                setTextResources(
                    R.string.account_delete_dialog_title,
                    R.string.account_delete_dialog_message,
                    R.string.YES,
                    R.string.NO
                )
                setViews()
                setSecondaryClickListenerDefault()
                mBinding.txtPosDialog.setPadding(15, 0, 15, 0)
            }
            // Only a positive button is given, and no listener is installed here.
            LOCATION_SERVICES_DISABLED -> {
                setTextResources(
                    R.string.location_dialog_services_error_title,
                    R.string.location_dialog_services_error_message,
                    R.string.OK
                )
                setViews()
            }
            REMOVE_ALL_FROM_CART -> {
                setTextResources(
                    R.string.cart_remove_all_dialog_title,
                    R.string.cart_remove_all_dialog_message,
                    R.string.YES,
                    R.string.NO
                )
                setViews()
                setSecondaryClickListenerDefault()
                mBinding.txtPosDialog.setPadding(15, 0, 15, 0)
            }
            CANCEL_SUBSCRIPTION -> {
                setTextResources(
                    R.string.membership_cancel_dialog_title,
                    R.string.membership_cancel_dialog_title,
                    R.string.YES,
                    R.string.NO
                )
                setViews()
                setSecondaryClickListenerDefault()
                mBinding.txtPosDialog.setPadding(15, 0, 15, 0)
            }
            MODIFY_ORDER -> {
                // A title id of 0 is the sentinel that makes setViews hide the title view instead
                // of setting text.
                setTextResources(0, R.string.order_details_modify_dialog_msg, R.string.order_details_modify_dialog_btn)
                setViews(true)
                setPrimaryClickListenerDefault()
            }
            CHECKOUT_ORDER_UPDATED -> {
                setTextResources(
                    R.string.checkout_dialog_order_change_title,
                    R.string.checkout_dialog_order_change_message,
                    posButtonTextRes
                )
                setViews()
                setPrimaryClickListenerDefault()
            }
            TOO_MANY_PAYMENT_METHODS -> {
                setTextResources(
                    R.string.payment_method_too_many_dialog_error_title,
                    R.string.payment_method_too_many_dialog_error_message,
                    R.string.OK
                )
                setViews()
                setPrimaryClickListenerDefault()
            }
            API_ERROR -> {
                setTextResources(
                    R.string.dialog_app_update_title,
                    R.string.account_api_update_msg,
                    R.string.UPDATE
                )
                // Non-cancellable, so the back key cannot dismiss it and any cancel listener is
                // never fired by the user.
                setViews(false)
            }
            COMPLETED_CHECKLIST -> {
                setTextResources(
                    R.string.cart_dialog_complete_checklist_title,
                    R.string.cart_dialog_complete_checklist_message,
                    R.string.cart_dialog_complete_checklist_pos_button,
                    R.string.cart_dialog_complete_checklist_neg_button
                )
                setViews()
                setSecondaryClickListenerDefault()
                // Must run after setViews because setIcon writes to the inflated binding.
                setIcon(R.drawable.ic_thumbs_up_vd)
                mBinding.txtPosDialog.setPadding(15, 0, 15, 0)
            }
            PLACE_DELIVERY_ORDER -> {
                setTextResources(
                    R.string.dialog_place_delivery_order,
                    R.string.dialog_check_out_message,
                    R.string.dialog_proceed,
                    R.string.dialog_cancel
                )
                // A negative label is set here but no listener is installed on either button.
                setViews()
            }
            CHANGE_PICKUP_LOCATION_DISCLAIMER -> {
                setTextResources(
                    R.string.cart_dialog_pickup_location_change_title,
                    R.string.placeholder,
                    R.string.cart_dialog_pickup_location_change_disclaimer_pos_button,
                    R.string.cart_dialog_pickup_location_change_disclaimer_neg_button
                )
                setViews()
            }
            REGISTER_PHONE_IN_USE -> {
                setTextResources(
                    R.string.register_dialog_email_in_use_title,
                    R.string.register_dialog_phone_in_use_msg,
                    R.string.YES,
                    R.string.NO
                )
                setViews()
                setSecondaryClickListenerDefault()
            }
            EXTERNAL_URL_CONFIRMATION -> {
                setTextResources(
                    R.string.dialog_external_url_title,
                    R.string.dialog_external_url_message,
                    R.string.dialog_external_url_pos_btn,
                    R.string.dialog_external_url_neg_btn
                )
                setViews()
                setSecondaryClickListenerDefault()
                mBinding.txtPosDialog.setPadding(15, 0, 15, 0)
            }
        }
    }

    /**
     * Dialog constructor for a predefined dialog type
     */
    constructor(context: Context, type: Int) : this(
        context,
        type,
        R.string.placeholder,
        R.string.placeholder,
        R.string.OK
    )

    /**
     * "OK" OKAY dialog constructor
     */
    constructor(context: Context, titleRes: Int, messageRes: Int) : this(
        context,
        OKAY,
        titleRes,
        messageRes,
        R.string.OK
    )

    /**
     * Only records the ids; nothing is shown until setViews reads these fields.
     */
    private fun setTextResources(titleRes: Int, messageRes: Int, posButtonTextRes: Int, negButtonTextRes: Int? = null) {
        mTitleRes = titleRes
        mMessageRes = messageRes
        mPosButtonTextRes = posButtonTextRes
        mNegButtonTextRes = negButtonTextRes
    }

    /**
     * Each call inflates a fresh binding and replaces the content view; init calls it once per
     * matched type.
     */
    private fun setViews(cancellable: Boolean = true) {
        // Android requires requestWindowFeature before setContentView, otherwise it throws, so
        // this must stay first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        mBinding = DialogEretailBinding.inflate(
            LayoutInflater.from(context)
        )
        setContentView(mBinding.root)
        setCancelable(cancellable)

        // Clears the window background so that only the inflated layout is drawn.
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        // For example MODIFY_ORDER passes 0 here, so its title view is set to GONE and only the
        // message remains.
        if (mTitleRes == 0) {
            mBinding.txtTitleDialog.visibility = View.GONE
        } else {
            mBinding.txtTitleDialog.setText(mTitleRes)
        }

        mBinding.txtMessageDialog.setText(mMessageRes)
        mBinding.txtPosDialog.setText(mPosButtonTextRes);
        // The content description uses the resolved string so accessibility services read the same
        // label that is displayed.
        mBinding.txtPosDialog.contentDescription = context.getString(mPosButtonTextRes);

        if (mNegButtonTextRes != null) {
            mBinding.txtNegDialog.visibility = View.VISIBLE
            // The elvis fallback is needed because a mutable property cannot be smart-cast after
            // the null check; inside this block it always uses the stored id.
            mBinding.txtNegDialog.setText(mNegButtonTextRes ?: R.string.Cancel)
            mBinding.txtNegDialog.contentDescription =
                context.getString(mNegButtonTextRes ?: R.string.Cancel);
        }
    }

    /**
     * Both image views are made visible, but only icDialog receives the drawable.
     */
    private fun setIcon(iconRes: Int) {
        mBinding.icDialog.setImageResource(iconRes)
        mBinding.imgDialog.visibility = View.VISIBLE
        mBinding.icDialog.visibility = View.VISIBLE
    }

    /**
     * Takes a literal String and overrides the resource message set during construction.
     */
    fun setMessageText(message: String) {
        mBinding.txtMessageDialog.setText(message)
    }

    /**
     * A view holds one click listener, so this replaces any default close listener installed in
     * init.
     */
    fun setPrimaryClickListener(listener: View.OnClickListener) {
        mBinding.txtPosDialog.setOnClickListener(listener)
    }

    /**
     * Clicking then just dismisses the dialog, with no other callback.
     */
    fun setPrimaryClickListenerDefault() {
        this.setPrimaryClickListener(mDefaultCloseListener)
    }

    /**
     * Also replaces any earlier listener; it only matters when the negative button was made
     * visible.
     */
    fun setSecondaryClickListener(listener: View.OnClickListener) {
        mBinding.txtNegDialog.setOnClickListener(listener)
    }

    fun setSecondaryClickListenerDefault() {
        this.setSecondaryClickListener(mDefaultCloseListener)
    }

    /**
     * Fires when the dialog is cancelled, for example by the back key, which never happens for
     * non-cancellable types such as API_ERROR.
     */
    fun setCancelListener(listener: DialogInterface.OnCancelListener) {
        this.setOnCancelListener(listener)
    }

    /**
     * The default listener simply dismisses the DialogInterface it receives.
     */
    fun setCancelListenerDefault() {
        this.setOnCancelListener(mDefaultCancelListener)
    }
}
