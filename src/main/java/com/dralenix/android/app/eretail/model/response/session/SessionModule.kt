/*
 * Holds one shopping session's state: cart, customer contact fields, location, chosen fulfillment
 * type and slot, notifications and conflicts. It can be passed between Android components as a
 * Parcel. The secondary constructor reads the fields in exactly the order writeToParcel writes
 * them, so the two must always change together. Four helper checks compare the selected
 * fulfillment type against fixed strings. equals and hashCode are hand-written so the two array
 * fields take part by content, which keeps equal sessions hashing alike.
 */
package com.dralenix.android.app.eretail.model.response.session

import android.os.Parcel
import android.os.Parcelable
import com.dralenix.android.app.eretail.model.LocationAddress
import com.dralenix.android.app.eretail.model.SessionTag
import com.dralenix.android.app.eretail.model.response.fulfillments.FulfillmentSlot

/**
 * The var fields (cart, names, email, phone, language, notifications) can be reassigned after
 * construction. Because equals and hashCode read them, changing one while the object sits in a
 * hash set or map key leaves it unreachable there. conflicts defaults to an empty array, not null.
 */
data class SessionModule(
    val sessionId: String,
	var cart: CartModule,
    val updatedAt: String?,
    val sessionTags: SessionTag?,
    var email: String?,
    var firstName: String?,
    val currentLocation: LocationItem?,
    val currentDeliveryAddress: LocationAddress?,
    val selectedOrderFulfillmentType: String,
    val selectedOrderFulfillmentSlot:FulfillmentSlot?,
    val moduleId: String?,
    var notifications: Array<SessionNotification>?,
    var lastName: String?,
    var primaryPhoneNumber: String?,
    var preferredLanguage: String?,
    val loyaltyId: String?,
    val accountId: String?,
    val conflicts: Array<SessionConflict>? = arrayOf()
) : Parcelable {
    /**
     * The !! on sessionId, cart and selectedOrderFulfillmentType makes a parcel holding null in
     * those slots throw NullPointerException here. Each nested parcelable is read with its own
     * class loader, and the typed arrays use the companion creators of SessionNotification and
     * SessionConflict.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readParcelable(CartModule::class.java.classLoader)!!,
        parcel.readString(),
        parcel.readParcelable(SessionTag::class.java.classLoader),
        parcel.readString(),
        parcel.readString(),
        parcel.readParcelable(LocationItem::class.java.classLoader),
        parcel.readParcelable(LocationAddress::class.java.classLoader),
        parcel.readString()!!,
        parcel.readParcelable(FulfillmentSlot::class.java.classLoader),
        parcel.readString(),
        parcel.createTypedArray(SessionNotification),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.createTypedArray(SessionConflict)
    )

    /**
     * writeParcelable and writeTypedArray record null markers, so the nullable fields survive a
     * round trip. A new field must be inserted at the same position here and in the parcel
     * constructor, or every later read shifts.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(sessionId)
        parcel.writeParcelable(cart, flags)
        parcel.writeString(updatedAt)
        parcel.writeParcelable(sessionTags, flags)
        parcel.writeString(email)
        parcel.writeString(firstName)
        parcel.writeParcelable(currentLocation, flags)
        parcel.writeParcelable(currentDeliveryAddress, flags)
        parcel.writeString(selectedOrderFulfillmentType)
        parcel.writeParcelable(selectedOrderFulfillmentSlot, flags)
        parcel.writeString(moduleId)
        parcel.writeTypedArray(notifications, flags)
        parcel.writeString(lastName)
        parcel.writeString(primaryPhoneNumber)
        parcel.writeString(preferredLanguage)
        parcel.writeString(loyaltyId)
        parcel.writeString(accountId)
        parcel.writeTypedArray(conflicts, flags)
    }

    /**
     * Returns no special content flags for this parcelable.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * These are exact, case-sensitive matches, so at most one is true. A value such as "Pickup",
     * or any other string, makes all four false.
     */
    fun isPickup(): Boolean = selectedOrderFulfillmentType == "pickup"
    fun isDelivery(): Boolean = selectedOrderFulfillmentType == "delivery"
    fun isInStore(): Boolean = selectedOrderFulfillmentType == "instore"
    fun isShipping(): Boolean = selectedOrderFulfillmentType == "shipping"

    // Arrays are compared by content rather than by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // This rejects null and every other class before the unchecked cast below.
        if (javaClass != other?.javaClass) return false

        other as SessionModule

        if (sessionId != other.sessionId) return false
        if (cart != other.cart) return false
        if (updatedAt != other.updatedAt) return false
        if (sessionTags != other.sessionTags) return false
        if (email != other.email) return false
        if (firstName != other.firstName) return false
        if (currentLocation != other.currentLocation) return false
        if (currentDeliveryAddress != other.currentDeliveryAddress) return false
        if (selectedOrderFulfillmentType != other.selectedOrderFulfillmentType) return false
        if (selectedOrderFulfillmentSlot != other.selectedOrderFulfillmentSlot) return false
        if (moduleId != other.moduleId) return false
        // The var is copied to a local so it can be smart-cast to non-null. The val conflicts,
        // further down, needs no copy.
        val ownNotifications = notifications
        if (ownNotifications != null) {
            val otherNotifications = other.notifications ?: return false
            if (!ownNotifications.contentEquals(otherNotifications)) return false
        } else if (other.notifications != null) return false
        if (lastName != other.lastName) return false
        if (primaryPhoneNumber != other.primaryPhoneNumber) return false
        if (preferredLanguage != other.preferredLanguage) return false
        if (loyaltyId != other.loyaltyId) return false
        if (accountId != other.accountId) return false
        if (conflicts != null) {
            if (other.conflicts == null) return false
            if (!conflicts.contentEquals(other.conflicts)) return false
        } else if (other.conflicts != null) return false

        return true
    }

    /**
     * Fields are folded in the same order equals checks them, with multiplier 31 and 0 for null.
     * For example, with two fields the result would be 31 * sessionId.hashCode() +
     * cart.hashCode().
     */
    override fun hashCode(): Int {
        var result = sessionId.hashCode()
        result = 31 * result + cart.hashCode()
        result = 31 * result + (updatedAt?.hashCode() ?: 0)
        result = 31 * result + (sessionTags?.hashCode() ?: 0)
        result = 31 * result + (email?.hashCode() ?: 0)
        result = 31 * result + (firstName?.hashCode() ?: 0)
        result = 31 * result + (currentLocation?.hashCode() ?: 0)
        result = 31 * result + (currentDeliveryAddress?.hashCode() ?: 0)
        result = 31 * result + selectedOrderFulfillmentType.hashCode()
        result = 31 * result + (selectedOrderFulfillmentSlot?.hashCode() ?: 0)
        result = 31 * result + (moduleId?.hashCode() ?: 0)
        // contentHashCode matches the contentEquals used in equals. A null array hashes to 0 while
        // an empty one does not, consistent with equals treating null and empty as different.
        result = 31 * result + (notifications?.contentHashCode() ?: 0)
        result = 31 * result + (lastName?.hashCode() ?: 0)
        result = 31 * result + (primaryPhoneNumber?.hashCode() ?: 0)
        result = 31 * result + (preferredLanguage?.hashCode() ?: 0)
        result = 31 * result + (loyaltyId?.hashCode() ?: 0)
        result = 31 * result + (accountId?.hashCode() ?: 0)
        result = 31 * result + (conflicts?.contentHashCode() ?: 0)
        return result
    }

    /**
     * Android looks up a static field named CREATOR, which this named companion object provides;
     * newArray only allocates null slots.
     */
    companion object CREATOR : Parcelable.Creator<SessionModule> {
        override fun createFromParcel(parcel: Parcel): SessionModule {
            return SessionModule(parcel)
        }

        override fun newArray(size: Int): Array<SessionModule?> {
            return arrayOfNulls(size)
        }
    }
}
