/*
 * Holds a customer's account details and preferences, all nullable with null defaults, and
 * flattens them into an Android Parcel. The Parcel constructor reads the strings and booleans in
 * exactly the order writeToParcel writes them, so adding or moving a field means changing both
 * together. getPostBody copies the current values into an AccountDetailsModulePost for sending.
 */
package com.dralenix.android.app.eretail.model.response.account

import android.os.Parcel
import android.os.Parcelable

class AccountDetailsModule(
    val emailAddress: String? = null,
    val firstName: String? = null,
    val lastName: String? = null,
    val moduleId: String? = null,
    val primaryPhoneNumber: String? = null,
    val loyaltyId: String? = null,
    val birthday: String? = null,
    var allowEmailNotifications: Boolean? = null,
    var allowSMSNotifications: Boolean? = null,
    var allowSubstitutionsByDefault: Boolean? = null,
    var bagPreference: String? = null
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(emailAddress)
        parcel.writeString(firstName)
        parcel.writeString(lastName)
        parcel.writeString(moduleId)
        parcel.writeString(primaryPhoneNumber)
        parcel.writeString(loyaltyId)
        parcel.writeString(birthday)
        // writeValue keeps null apart from false, so unset preferences stay unset after a round
        // trip.
        parcel.writeValue(allowEmailNotifications)
        parcel.writeValue(allowSMSNotifications)
        parcel.writeValue(allowSubstitutionsByDefault)
        parcel.writeString(bagPreference)
    }

    /**
     * Copies fields by position, so the order must match AccountDetailsModulePost's constructor;
     * emailAddress lands in its email field. Values are taken at call time, so later changes to
     * the var preferences do not reach an already built body.
     */
    fun getPostBody(): AccountDetailsModulePost {
        return AccountDetailsModulePost(
            emailAddress,
            firstName,
            lastName,
            moduleId,
            primaryPhoneNumber,
            loyaltyId,
            birthday,
            allowEmailNotifications,
            allowSMSNotifications,
            allowSubstitutionsByDefault,
            bagPreference
        )
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AccountDetailsModule> {
        override fun createFromParcel(parcel: Parcel): AccountDetailsModule {
            return AccountDetailsModule(parcel)
        }

        override fun newArray(size: Int): Array<AccountDetailsModule?> {
            return arrayOfNulls(size)
        }
    }
}
