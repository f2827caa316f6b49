/*
 * Turns taps on the checkout screen into navigation or activity launches, using data held by
 * CheckoutViewModel. Destination screens get Bundles built from view-model fields such as
 * payments, membership, contact info and offer ids. Time, location and delivery changes launch
 * SecondaryProcessActivity routes through the inherited launcher getters, and nothing is launched
 * when a getter returns null. Placing an order first snapshots notes, promo codes and gift cards
 * into mOrderInfo, then calls getSession.
 */
package com.dralenix.android.app.eretail.ui.checkout

import android.content.Context
import android.os.Bundle
import androidx.navigation.fragment.NavHostFragment
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.model.response.coupon.Coupon
import com.dralenix.android.app.eretail.model.response.coupon.PromotionsTracker
import com.dralenix.android.app.eretail.model.response.checkout.payments.PaymentInfo
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.ui.EcommFragment
import com.dralenix.android.app.eretail.ui.activities.SecondaryProcessActivity
import com.dralenix.android.app.eretail.utils.navigate2

open class CheckoutActions(viewModel: CheckoutViewModel, f: EcommFragment) : ComposeActions(viewModel, f) {

	val f: EcommFragment = f
	val viewModel: CheckoutViewModel = viewModel

	/**
	 * Payments
	 */
	fun onPaymentClick() {

		// Nothing happens while checkoutResponse is null.
		viewModel.checkoutResponse?.run {

			val info = response?.body()?.paymentMethods

			val rNC = NavHostFragment.findNavController(f)
			val paymentMethod = when {
				// Prefers the server's payment methods. Otherwise it sends a one-element list
				// holding mPayment cast to PaymentInfo.
				info != null -> ArrayList(info.toList())
				else -> arrayListOf(viewModel.mPayment as PaymentInfo)
			}
			rNC.navigate2(
				R.id.action_checkout_to_payment_methods,
				bundlePaymentMethods(paymentMethod)
			)

		}
	}


	/**
	 * Open so a subclass can supply different navigation arguments. IsDeliveryCheckoutKey is the
	 * inverse of mIsPickup, so a pickup checkout sends false.
	 */
	open fun bundlePaymentMethods(list: ArrayList<PaymentInfo>): Bundle =
		Bundle().apply {
			putInt("routePaymentKey", 601)
			putParcelableArrayList("paymentKey", list)
			putBoolean("IsDeliveryCheckoutKey", !viewModel.mIsPickup)
			putParcelable("allowedPaymentsKey", viewModel.mAllowedPayments)
		}


	fun onSubscriptionClick() {
		NavHostFragment.findNavController(f).navigate2(
			R.id.action_to_memebrship_selection,
			Bundle().apply {
				// A null at any step of the response chain puts a null membership module in the
				// bundle.
				putParcelable(
					"membershipOptionsKey",
					viewModel.checkoutResponse?.response?.response?.body()?.subscriptionModule
				)
				putParcelable("membershipSelectedIdKey", viewModel.selectedMembership)
			})
	}

	/**
	 * Services
	 */
	fun onTimeClick() {
		// The time picker opens only for pickup or once a delivery location exists. Otherwise the
		// tap is ignored.
		if (viewModel.mIsPickup || viewModel.mDeliveryLocation != null)
			getSlotUpdateActivity()?.launch(
				f.intentSecondaryRoute(f.context as Context, SecondaryProcessActivity.TIME_PICKER)
			)
	}

	fun onDeliveryToggleClick() {
		getDeliveryUpdateActivity()?.launch(
			f.intentSecondaryRoute(f.context as Context, SecondaryProcessActivity.DELIVERY_LOCATION_CHECKOUT_SOURCE)
		)
	}

	fun onPickupToggleClick() {
		// Switches to pickup within the view model, without opening another screen.
		viewModel.updateLocation()
	}


	/**
	 * Contact
	 */
	fun onContactClick() {
		NavHostFragment.findNavController(f).navigate2(R.id.action_to_contact_info, bundleContactInfo())
	}


	private fun bundleContactInfo(): Bundle =
		Bundle().apply {
			putParcelable("contactInfoFragmentInfoKey", viewModel.mContactInfo)
			// Contact info is always opened in editable mode.
			putBoolean("contactInfoFragmentIsEditableKey", true)
		}

	/**
	 * Location/Shipping
	 */
	fun onLocationClick() {
		when {
			// mIsPickup picks the pickup location flow. Otherwise the delivery location flow
			// opens, as in onDeliveryToggleClick.
			viewModel.mIsPickup -> getOrderUpdateActivity()?.launch(
				f.intentSecondaryRoute(f.context as Context, SecondaryProcessActivity.PICKUP_LOCATION_CHECKOUT_SOURCE))
			else -> getDeliveryUpdateActivity()?.launch(
				f.intentSecondaryRoute(f.context as Context, SecondaryProcessActivity.DELIVERY_LOCATION_CHECKOUT_SOURCE)
			)
		}
	}

	fun onModifyClick() {
		// The result is set before finish so the activity that started checkout receives 877.
		f.activity?.setResult(877)
		f.activity?.finish()
	}


	/**
	 * Timer
	 */
	fun onTimerClick() {
		// Uses the same guard and launch as onTimeClick.
		if (viewModel.mIsPickup || viewModel.mDeliveryLocation != null)
			getSlotUpdateActivity()?.launch(f.intentSecondaryRoute(f.context as Context, SecondaryProcessActivity.TIME_PICKER))
	}


	/**
	 * Offers
	 */
	private fun toCouponDetails(offerId: String) {
		// Coupons and promotion trackers both open coupon details keyed only by offer id.
		NavHostFragment.findNavController(f).navigate2(
			R.id.action_to_coupon_details,
			Bundle().apply {
				putString("COUPON_ID_KEY", offerId)
			}
		)

	}

	fun onCouponClick(coupon: Coupon) {
		toCouponDetails(coupon.offerId)
	}

	fun onTrackerClick(tracker: PromotionsTracker) {
		toCouponDetails(tracker.offerId as String)
	}


	/**
	 * Place Order
	 */
	fun onPlaceOrderClick() {
		// Blank notes become null and promo codes shrink to their code strings. Both lists are
		// copied into new ArrayLists. mOrderInfo must be set before getSession runs.
		viewModel.placingOrder = true
		with(viewModel) {
			mOrderInfo = CheckoutViewModel.PlaceOrderInformation(
				orderNotesText.takeIf { it.isNotBlank() },
				deliveryNotesText.takeIf { it.isNotBlank() },
				promoCodes.map { it.code }.toCollection(ArrayList()),
				giftCards.toCollection(ArrayList())
			)
			getSession()
		}
	}


}
