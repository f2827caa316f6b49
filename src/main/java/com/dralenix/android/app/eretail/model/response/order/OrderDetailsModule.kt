/*
 * Holds one order's details and passes them between Android components as a Parcelable, with
 * computed properties that read the requested fulfillment slot. The parcel constructor reads the
 * fields in exactly the order writeToParcel writes them, and CREATOR sends each incoming parcel to
 * that constructor. Required fields are read with !! and throw if they are absent, while nullable
 * fields pass null through.
 */
package com.dralenix.android.app.eretail.model.response.order

import android.os.Parcel
import android.os.Parcelable
import com.dralenix.android.app.eretail.model.request.cart.PromoCodeObject
import com.dralenix.android.app.eretail.model.request.order.ERetailContactInfo
import com.dralenix.android.app.eretail.model.request.order.Fulfillment
import com.dralenix.android.app.eretail.model.request.order.GiftCardObject
import com.dralenix.android.app.eretail.model.response.checkout.ChargeDetailsObject
import com.dralenix.android.app.eretail.model.response.fulfillments.FulfillmentSlot
import com.dralenix.android.app.eretail.model.response.order.recent.CancellationRequest
import com.dralenix.android.app.eretail.model.response.product.ProductModule

/**
 * products, isTippingSupported and tipLimit are var, so they can change after construction. The
 * generated equals compares the array properties by reference, not by their contents.
 */
data class OrderDetailsModule(
    val chargeDetails: ChargeDetailsObject,
    val fulfillments: Fulfillment,
    val moduleId: String,
    val orderId: String,
    val friendlyOrderId: String,
    val payments: Array<OrderPayment>,
    var products: Array<ProductModule>,
    val status: String,
    val submittedAt: String,
    val customerNote: String?,
    val cancellationRequest: CancellationRequest?,
    val giftCards: Array<GiftCardObject>?,
    val finalChargeDetails: ChargeDetailsObject?,
    val promoCodes: Array<PromoCodeObject>?,
    val contactInfo: ERetailContactInfo?,
    var isTippingSupported: Boolean,
    var tipLimit: Int?
) : Parcelable {
    /**
     * The read order must match writeToParcel field for field. If one field is moved on only one
     * side, every later field gets misaligned.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(ChargeDetailsObject::class.java.classLoader)!!,
        parcel.readParcelable(Fulfillment::class.java.classLoader)!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.createTypedArray(OrderPayment)!!,
        parcel.createTypedArray(ProductModule)!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString(),
        parcel.readParcelable(CancellationRequest::class.java.classLoader),
        parcel.createTypedArray(GiftCardObject),
        parcel.readParcelable(ChargeDetailsObject::class.java.classLoader),
        parcel.createTypedArray(PromoCodeObject),
        parcel.readParcelable(ERetailContactInfo::class.java.classLoader),
        parcel.readByte() != 0.toByte(),
        parcel.readValue(Int::class.java.classLoader) as Int?
    )

    /**
     * Uses the delivery config when isDelivery() is true and the in-person config otherwise,
     * copying its requested time, slot id and restriction flags into a FulfillmentSlot. The fourth
     * and fifth arguments are fixed at true and null. The getter throws if the chosen config, its
     * time or its slot id is null.
     */
    val orderFulfillment: FulfillmentSlot get() {
        return when (fulfillments.isDelivery()) {
            true -> {
                fulfillments.fulfillmentDeliveryConfig?.let {
                    FulfillmentSlot(
                        it.requestedSlotFulfillmentTime!!,
                        it.requestedSlotId!!,
                        fulfillments.fulfillmentType,
                        true,
                        null,
                        it.requestedSlotIsAgeRestricted,
                        it.requestedSlotIsAlcoholRestricted
                    )
                }!!
            }
            else -> {
                fulfillments.fulfillmentInPersonConfig?.let {
                    FulfillmentSlot(
                        it.requestedSlotFulfillmentTime!!,
                        it.requestedSlotId!!,
                        fulfillments.fulfillmentType,
                        true,
                        null,
                        it.requestedSlotIsAgeRestricted,
                        it.requestedSlotIsAlcoholRestricted
                    )
                }!!
            }
        }
    }

    /**
     * Ignores isDelivery() and prefers the delivery config. For example, a delivery config with a
     * null slot id and an in-person slot id "A" yields "A". The getter returns null rather than
     * throwing when both are missing.
     */
    val requestedSlotId: String? get() {
        return fulfillments.fulfillmentDeliveryConfig?.requestedSlotId
            ?: fulfillments.fulfillmentInPersonConfig?.requestedSlotId
    }

    /**
     * Uses the same delivery-first fallback as requestedSlotId, applied to the slot time.
     */
    val requestedSlotTime: String? get() {
        return (fulfillments.fulfillmentDeliveryConfig?.requestedSlotFulfillmentTime
            ?: fulfillments.fulfillmentInPersonConfig?.requestedSlotFulfillmentTime)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(chargeDetails, flags)
        parcel.writeParcelable(fulfillments, flags)
        parcel.writeString(moduleId)
        parcel.writeString(orderId)
        parcel.writeString(friendlyOrderId)
        parcel.writeTypedArray(payments, flags)
        parcel.writeTypedArray(products, flags)
        parcel.writeString(status)
        parcel.writeString(submittedAt)
        parcel.writeString(customerNote)
        parcel.writeParcelable(cancellationRequest, flags)
        parcel.writeTypedArray(giftCards, flags)
        parcel.writeParcelable(finalChargeDetails, flags)
        parcel.writeTypedArray(promoCodes, flags)
        parcel.writeParcelable(contactInfo, flags)
        // The Boolean is stored as a byte of 1 or 0, and the reader turns any nonzero byte back
        // into true.
        parcel.writeByte(if (isTippingSupported) 1 else 0)
        // writeValue records null separately from a number, so readValue can return a null
        // tipLimit as Int?.
        parcel.writeValue(tipLimit)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes the static CREATOR field that Parcel looks up when it
     * rebuilds this type. newArray returns an array of nulls of the requested size.
     */
    companion object CREATOR : Parcelable.Creator<OrderDetailsModule> {
        override fun createFromParcel(parcel: Parcel): OrderDetailsModule {
            return OrderDetailsModule(parcel)
        }

        override fun newArray(size: Int): Array<OrderDetailsModule?> {
            return arrayOfNulls(size)
        }
    }

}
