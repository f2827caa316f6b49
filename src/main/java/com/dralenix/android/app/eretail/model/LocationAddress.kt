/*
 * Carries a delivery address with its contact details between Android components as a Parcelable,
 * and offers helpers to compare it, decide whether edits need saving, format it and check that it
 * is complete. The Parcel constructor reads fields in the same order writeToParcel writes them,
 * and CREATOR builds instances through that constructor. Coordinates and alreadySaved go through
 * writeValue/readValue so a null survives the round trip.
 */
package com.dralenix.android.app.eretail.model

import android.os.Parcel
import android.os.Parcelable

import com.dralenix.android.app.eretail.model.request.order.ERetailContactInfo
import com.dralenix.android.app.eretail.model.response.session.LocationItem

data class LocationAddress(
  var address1: String?,
  var address2: String?,
  val country: String?,
  val city: String?,
  val state: String?,
  var name: String?,
  val postalCode: String?,
  var id: String?,

  val latitude: Double?,
  val longitude: Double?,

  var alreadySaved: Boolean? = false,
  var firstName: String?,
  var lastName: String?,
  var phoneNumber: String?,
  var deliveryInstructions: String? = null
) : Parcelable {
  /**
   * Field order here must match writeToParcel exactly, so adding or reordering a property means
   * changing both places.
   */
  constructor(parcel: Parcel) : this(
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    parcel.readValue(Double::class.java.classLoader) as? Double,
    parcel.readValue(Double::class.java.classLoader) as? Double,
    parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
    parcel.readString(),
    parcel.readString(),
    parcel.readString(),
    parcel.readString()
  ) {
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(address1)
    parcel.writeString(address2)
    parcel.writeString(country)
    parcel.writeString(city)
    parcel.writeString(state)
    parcel.writeString(name)
    parcel.writeString(postalCode)
    parcel.writeString(id)
    parcel.writeValue(latitude)
    parcel.writeValue(longitude)
    // Written as a boxed value so that null stays distinct from false.
    parcel.writeValue(alreadySaved)
    parcel.writeString(firstName)
    parcel.writeString(lastName)
    parcel.writeString(phoneNumber)
    parcel.writeString(deliveryInstructions)
  }

  override fun describeContents(): Int {
    return 0
  }

  /**
   * Unlike the generated equals, this ignores country, name, id, coordinates, alreadySaved and
   * deliveryInstructions; a null argument gives false.
   */
  fun equalTo(other: LocationAddress?): Boolean {
    if(other == null) return false

    if(this.address1 != other.address1) return false;
    if(this.address2 != other.address2) return false;
    if(this.city != other.city) return false;
    if(this.state != other.state) return false;
    if(this.postalCode != other.postalCode) return false;

    if(this.firstName != other.firstName) return false;
    if(this.lastName != other.lastName) return false;
    if(this.phoneNumber != other.phoneNumber) return false;

    return true
  }

  //This function compares the current LocationAddress and Arguments and decides if we should save the changes.
  fun worthSaving(contact: ERetailContactInfo?, locationForDelivery: LocationItem?): Boolean {
    // An address not yet saved, whether false or null, always needs saving, as does one with no
    // contact to compare against.
    if(alreadySaved != true) return true;
    if(contact == null) return true;

    if (contact.firstName != firstName) { return true }
    if (contact.lastName != lastName) { return true }
    if (contact.phoneNumber != phoneNumber) { return true }

    // If locationForDelivery or its address is null, this reads null, so any non-null address2
    // here counts as a change.
    val address2 = locationForDelivery?.locationAddress?.address2;
    if (address2 != this.address2) { return true}

    return false
  }

  /**
   * Null fields print as "null", e.g. "12 Main St, null, CA, 90210".
   */
  val pretty: String get() {
    return "$address1, $city, $state, $postalCode"
  }

  /**
   * "12 Main St" gives true, while "Main St 12", an empty string or null give false.
   */
  fun hasStreetNumber(): Boolean {
    return address1?.firstOrNull()?.isDigit() == true
  }

  /**
   * Only nullness is checked, so empty strings pass; address2, name, id and contact fields are not
   * required.
   */
  fun canBeUsed(): Boolean {
    if(address1 == null) return false
    if(country == null) return false
    if(city == null) return false
    if(state == null) return false
    if(postalCode == null) return false

    if(longitude == null) return false
    if(latitude == null) return false

    return true
  }

  companion object CREATOR : Parcelable.Creator<LocationAddress> {
    override fun createFromParcel(parcel: Parcel): LocationAddress {
      return LocationAddress(parcel)
    }

    override fun newArray(size: Int): Array<LocationAddress?> {
      return arrayOfNulls(size)
    }
  }
}
