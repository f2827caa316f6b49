/*
 * Holds which payment methods a store allows, as eight flags plus an optional PayPal client id,
 * and carries them between Android components through Parcel. The flags come either from an array
 * of KeyValue entries or from a parcel. A flag is true only when some entry has its exact key and
 * a true value, so a missing key, or an empty array, leaves it false. writeToParcel and the Parcel
 * constructor must keep the same field order, because the parcel holds no field names.
 */
package com.dralenix.android.app.eretail.model.response.configuration

import android.os.Parcel
import android.os.Parcelable

/**
 * paypalClientId is set independently of paypal, so a client id can be present while paypal is
 * false, or null while it is true.
 */
class AvailablePaymentOptions(val inPersonCash: Boolean,
                              val inPersonCredit: Boolean,
                              val inPersonDebit: Boolean,
                              val houseAccount: Boolean,
                              val storedMethod: Boolean,
                              val inPersonCheck: Boolean,
                              val inPersonEBT: Boolean,
                              val paypal: Boolean,
                              val paypalClientId: String?)
    : Parcelable {

    // An option is enabled when its key is present with a true value
    constructor(items: Array<KeyValue>, id: String?) : this(
        items.any { it.key == "payment/allowedTypes/inPerson/cash" && it.value as Boolean },
        items.any { it.key == "payment/allowedTypes/inPerson/credit" && it.value as Boolean },
        items.any { it.key == "payment/allowedTypes/inPerson/debit" && it.value as Boolean },
        items.any { it.key == "payment/allowedTypes/houseAccount" && it.value as Boolean },
        items.any { it.key == "payment/allowedTypes/storedMethod" && it.value as Boolean },
        items.any { it.key == "payment/allowedTypes/inPerson/check" && it.value as Boolean },
        items.any { it.key == "payment/allowedTypes/inPerson/ebt" && it.value as Boolean },
        items.any { it.key == "payment/allowedTypes/paypal" && it.value as Boolean },
        id)

    /**
     * Reads eight bytes as flags, with any non-zero byte meaning true, then the nullable client
     * id, in writeToParcel's order; reordering either side shifts every later value.
     */
    constructor(parcel: Parcel) : this(
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readString()) {
    }

    /**
     * Each Boolean is written as one byte, 1 or 0, which the reading constructor compares against
     * zero.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByte(if (inPersonCash) 1 else 0)
        parcel.writeByte(if (inPersonCredit) 1 else 0)
        parcel.writeByte(if (inPersonDebit) 1 else 0)
        parcel.writeByte(if (houseAccount) 1 else 0)
        parcel.writeByte(if (storedMethod) 1 else 0)
        parcel.writeByte(if (inPersonCheck) 1 else 0)
        parcel.writeByte(if (inPersonEBT) 1 else 0)
        parcel.writeByte(if (paypal) 1 else 0)
        parcel.writeString(paypalClientId)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up this companion as CREATOR to rebuild instances; newArray returns an
     * all-null array for the framework to fill.
     */
    companion object CREATOR : Parcelable.Creator<AvailablePaymentOptions> {
        override fun createFromParcel(parcel: Parcel): AvailablePaymentOptions {
            return AvailablePaymentOptions(parcel)
        }

        override fun newArray(size: Int): Array<AvailablePaymentOptions?> {
            return arrayOfNulls(size)
        }
    }
}
