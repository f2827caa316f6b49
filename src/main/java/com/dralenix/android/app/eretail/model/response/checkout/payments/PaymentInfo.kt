/*
 * A payment method with its type, id, primary flag, optional card and a mutable checked state,
 * written to parcels in that order with Booleans as bytes. isInPerson and isHouseAccount test the
 * type string exactly. isSameType matches only when this method has no card and the types are
 * equal; it does not check the other's card, so two in_person entries match.
 */
package com.dralenix.android.app.eretail.model.response.checkout.payments

import android.os.Parcel
import android.os.Parcelable
import com.dralenix.android.app.eretail.model.request.account.CardConfiguration

/**
 * A payment method. For in-person methods id holds the in-person kind (cash, credit, ebt, ...).
 */
class PaymentInfo(
    val type: String,
    val id: String,
    val primary: Boolean,
    val cardConfiguration: CardConfiguration?,
    var isChecked: Boolean = false
) : Parcelable {
    /**
     * type and id are asserted non-null. isChecked is parcelled too, so a checked selection
     * survives a round trip.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readByte() != 0.toByte(),
        parcel.readParcelable(CardConfiguration::class.java.classLoader),
        parcel.readByte() != 0.toByte()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(id)
        parcel.writeByte(if (primary) 1 else 0)
        parcel.writeParcelable(cardConfiguration, flags)
        parcel.writeByte(if (isChecked) 1 else 0)
    }

    override fun describeContents(): Int = 0

    val isInPerson: Boolean
        get() = type == "in_person"

    val isHouseAccount: Boolean
        get() = type == "house_account"

    // Methods without a card of the same type stand for each other.
    fun isSameType(other: PaymentInfo): Boolean = cardConfiguration == null && type == other.type

    companion object CREATOR : Parcelable.Creator<PaymentInfo> {
        override fun createFromParcel(parcel: Parcel): PaymentInfo = PaymentInfo(parcel)

        override fun newArray(size: Int): Array<PaymentInfo?> = arrayOfNulls(size)
    }
}
