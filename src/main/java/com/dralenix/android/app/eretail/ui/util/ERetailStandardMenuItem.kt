/*
 * A ConstraintLayout row that inflates a review-row layout with an icon, title, subtitle, error
 * badge and trailing indicator, filled at first from XML attributes. Callers then set plain text,
 * a payment or contact details. Most of these paths end in setTitle or setSubTitle, which update
 * the shared mIsInError flag, restyle the row through setErrors and rebuild its content
 * description from both texts. The payment and contact methods choose strings from type codes and
 * mark missing or expired data as errors.
 */
package com.dralenix.android.app.eretail.ui.util

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.databinding.ItemReviewRowBinding
import com.dralenix.android.app.eretail.model.request.account.CardConfiguration
import com.dralenix.android.app.eretail.model.request.order.ERetailContactInfo
import com.dralenix.android.app.eretail.model.response.checkout.payments.PaymentInfo
import com.dralenix.android.app.eretail.model.response.order.OrderPayment
import com.dralenix.android.app.eretail.utils.formatPhoneNumber
import com.dralenix.android.app.eretail.utils.getAttributeColor
import com.dralenix.android.app.eretail.utils.getCardLogoFromBrand

import java.util.Locale

class ERetailStandardMenuItem
constructor(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs) {
    // Declared above init because property initializers and init blocks run in source order, so
    // init can use the binding. Inflating with this as parent and true attaches the row layout to
    // this view.
    private val mBinding =
        ItemReviewRowBinding
            .inflate(LayoutInflater.from(context), this, true)
    init {

        // The default style attribute and default style resource are both 0. Every value must be
        // read before recycle is called.
        val typedArray = context.obtainStyledAttributes(
            attrs, R.styleable.ERetailStandardMenuItem, 0, 0)

        val title = typedArray.getString(R.styleable.ERetailStandardMenuItem_menu_item_title)
        val subTitle = typedArray.getString(R.styleable.ERetailStandardMenuItem_menu_item_subtitle)
        val icon = typedArray.getDrawable(R.styleable.ERetailStandardMenuItem_menu_item_icon)
        // Subtitles wrap to 2 lines when the attribute is absent.
        val subTitleLines = typedArray.getInteger(R.styleable.ERetailStandardMenuItem_menu_item_max_lines, 2)
        typedArray.recycle()

        // A missing title or subtitle attribute keeps the text already in the inflated layout.
        title?.let { mBinding.txtTitleDrawerItem.text = title }
        subTitle?.let { mBinding.txtValueDrawerItem.text = subTitle}
        mBinding.txtValueDrawerItem.maxLines = subTitleLines
        // A missing icon attribute passes null, which clears the image.
        mBinding.imgDrawerItem.setImageDrawable(icon)

    }

    // setErrors reads this flag. Assigning it directly does not restyle the row until the next
    // setErrors call.
    var mIsInError = false

    // Always overwrites the error state, so the default false clears an earlier error. A null
    // subTitle keeps the current subtitle, while "" clears it.
    fun setTitle(title: String, subTitle: String?= null, isInError:Boolean = false) {
        mBinding.txtTitleDrawerItem.text = title
        mIsInError = isInError
        setErrors()

        subTitle?.let { mBinding.txtValueDrawerItem.text = it }

        adjustContentDescription()
    }

    // The error state is recomputed only when isRequired or forceError is true; otherwise any
    // earlier error stays. For example, isRequired with "" gives an error, and isRequired with
    // "Visa" clears it.
    fun setSubTitle(subTitle: String? , isRequired: Boolean = false, forceError: Boolean = false) {
        mBinding.txtValueDrawerItem.text = subTitle ?: ""
        if (isRequired || forceError) {
            mIsInError = subTitle.isNullOrEmpty() || forceError
            setErrors()
        }

        adjustContentDescription()
    }

    private fun setErrors() {
        mBinding.bgError.visibility = if (mIsInError) View.VISIBLE else View.GONE
        mBinding.imgDrawerItemError.visibility = if (mIsInError) View.VISIBLE else View.GONE
        // INVISIBLE rather than GONE keeps the normal icon's space, so the layout does not shift
        // while in error.
        mBinding.imgDrawerItem.visibility = if (mIsInError) View.INVISIBLE else View.VISIBLE

        // Both colors are theme attributes resolved against this view's context.
        val titleColor = if (mIsInError) R.attr.colorWarn else android.R.attr.textColor
        mBinding.txtTitleDrawerItem.setTextColor(context.getAttributeColor(titleColor))
    }

    fun getSubTitle(): String {
        return mBinding.txtValueDrawerItem.text.toString()
    }

    // A stored card takes priority. An expired card shows the none-selected error and ignores
    // isInError. A null payment, or one matching no case, leaves the row unchanged.
    fun setPaymentItem(payment: PaymentInfo?, isInError:Boolean = false) {
        if(payment?.cardConfiguration != null) {
            if(payment.cardConfiguration!!.isCardExpired()) {
                setTitle(context.getString(R.string.standard_menu_payment_none_selected), "",true)
            } else {
                displayCardInfo(payment.cardConfiguration!!, isInError)
            }
        } else if (payment?.isInPerson == true) {
            val title = context.getString(R.string.standard_menu_payment_pay_at_pickup)

            // An unknown in-person id gives an empty subtitle, which clears any earlier one.
            val subTitle = when(payment.id) {
                "credit" -> context.getString(R.string.standard_menu_payment_chosen_credit_card)
                "debit" -> context.getString(R.string.standard_menu_payment_chosen_debit)
                "cash" -> context.getString(R.string.payment_selection_cash)
                "check" -> context.getString(R.string.payment_selection_check)
                "ebt" -> context.getString(R.string.payment_selection_ebt)
                else -> ""
            }

            setTitle(title, subTitle, false)

        } else if(payment?.type == "paypal") {
            setTitle(context.getString(R.string.standard_menu_payment_paypal) , "", false)
        } else if (payment?.isHouseAccount == true) {
            setTitle(context.getString(R.string.payment_methods_house_account),
                context.getString(R.string.standard_menu_payment_chosen_house_account), false)
        }
    }

    // A stored card is checked first, then paymentType. A null payment or an unknown type shows
    // none-selected as an error. An expired card still goes to displayCardInfo, which appends the
    // expired text.
    fun setPaymentItem(payment: OrderPayment?, isInError:Boolean = false) {
        if(payment?.paymentStoredMethodConfig?.cardConfiguration != null) {
            displayCardInfo(payment.paymentStoredMethodConfig!!.cardConfiguration!!, isInError)
        } else {
            when(payment?.paymentType) {
                "house_account" -> {
                    setTitle(context.getString(R.string.standard_menu_payment_chosen_paid_house_account),
                            "", false)
                }
                "paypal" -> {
                    setTitle(context.getString(R.string.standard_menu_payment_chosen_paid_paypal),
                            "", false)
                }
                "in_person" ->{

                    val title = context.getString(R.string.standard_menu_payment_chosen_pay_at_pickup)

                    val subTitle = when(payment.paymentInPersonConfig?.paymentInPersonType) {
                        "credit" -> context.getString(R.string.standard_menu_payment_chosen_credit_card)
                        "debit" -> context.getString(R.string.standard_menu_payment_chosen_debit)
                        "cash" -> context.getString(R.string.payment_selection_cash)
                        "check" -> context.getString(R.string.payment_selection_check)
                        "ebt" -> context.getString(R.string.payment_selection_ebt)
                        else -> ""
                    }

                    setTitle(title, subTitle, false)
                }
                else -> {
                    setTitle(context.getString(R.string.standard_menu_payment_none_selected),
                            "", true)
                }
            }
        }
    }

    private fun displayCardInfo(paymentConfig: CardConfiguration, isInError: Boolean) {

        // The uppercased brand is used only for display text; the logo lookup uses the raw brand.
        val brand = paymentConfig.brand.uppercase(Locale.getDefault())
        val month = paymentConfig.expirationMonth
        val year = paymentConfig.expirationYear
        val cardEnding = paymentConfig.cardLastFourDigits

        // The argument order (brand, last four digits, month, year) must match the placeholders in
        // checkout_payment_subtitle.
        var subTitle = String.format(context.getString(R.string.checkout_payment_subtitle), brand, cardEnding, month, year)

        if (paymentConfig.isCardExpired()) {
            subTitle += String.format(context.getString(R.string.standard_menu_payment_expired))
        }
        setTitle(paymentConfig.nameOnCard, subTitle, isInError)

        // When no logo matches the brand, the current icon is kept.
        getCardLogoFromBrand(paymentConfig.brand)?.let {
            setItemIcon(it)
        }
    }

    // A null contact hides the row when not editable and shows an add prompt as an error when
    // editable. A blank first name, last name or phone number marks the row as an error. For
    // example, "Ann", "Lee" and a blank phone give "Ann Lee\n" with error styling.
    fun setContactInfo(contactInfo: ERetailContactInfo?, editable: Boolean = true) {
        if(contactInfo == null && !editable) {
            this.visibility = GONE
        } else {
            if(contactInfo == null) {
                setTitle(context.getString(R.string.standard_menu_payment_add_contact_info), "", true)
            } else {
                val firstName = contactInfo.firstName
                val lastName = contactInfo.lastName
                val phoneNumber = contactInfo.phoneNumber
                val isError = phoneNumber.isBlank() || (firstName.isBlank() || lastName.isBlank())
                setTitle(context.getString(R.string.contact_info_toolbar_title),
                    "$firstName $lastName\n${if(phoneNumber.isNotBlank()) formatPhoneNumber(phoneNumber) else ""}", isError)
            }
        }

        // Read-only rows lose the trailing indicator.
        if(!editable) {
            setIndicatorIcon(null)
        }
    }

    private fun adjustContentDescription(){
        with(mBinding) {
            // Joins the title and subtitle with a space so that accessibility services announce
            // both. It is rebuilt after every text change.
            clMenuItem.contentDescription = "${txtTitleDrawerItem.text} ${txtValueDrawerItem.text}"
        }
    }

    fun setItemIcon(@DrawableRes menuIcon: Int) {
        mBinding.imgDrawerItem.setImageDrawable(ContextCompat.getDrawable(context, menuIcon))
    }

    // Null hides the indicator. A non-null resource sets the image but leaves the current
    // visibility as it is.
    fun setIndicatorIcon(@DrawableRes indicatorIcon: Int?) {

        if (indicatorIcon != null) {
            mBinding.indicator.setImageDrawable(ContextCompat.getDrawable(context, indicatorIcon))
        } else{
            mBinding.indicator.visibility = View.GONE
        }

    }

}
