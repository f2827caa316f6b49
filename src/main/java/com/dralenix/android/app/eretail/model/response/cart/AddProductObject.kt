/*
 * Describes one product line to add to the cart and carries it across Android components as a
 * Parcelable. It can be built from a ProductModule, which copies the id, quantity, note, choices
 * and type and leaves cartItemId null. It can also be rebuilt from a Parcel written by
 * writeToParcel in the same field order. convertToStringKey builds a key from the product id and
 * its configuration choice values.
 */
package com.dralenix.android.app.eretail.model.response.cart

import android.os.Parcel
import android.os.Parcelable
import com.dralenix.android.app.eretail.model.request.cart.ConfigurationChoice
import com.dralenix.android.app.eretail.model.response.product.ProductModule

class AddProductObject(
    val productId: String,
    var quantity: Double,
    var note: String? = null,
    var cartItemId: String?,
    var configurationChoices: Array<ConfigurationChoice>?,
    val type: String
) : Parcelable {
    /**
     * A missing product type becomes an empty string, so the non-null type field always holds a
     * value.
     */
    constructor(product: ProductModule) : this(
        product.productId,
        product.getQuantity(),
        product.note,
        null,
        product.configurationChoices,
        product.type ?: ""
    )

    /**
     * Reads the fields in the order writeToParcel writes them; productId and type use !!, so a
     * null in either position throws.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readDouble(),
        parcel.readString(),
        parcel.readString(),
        parcel.createTypedArray(ConfigurationChoice),
        parcel.readString()!!
    )

    /**
     * Joins all the choice values, sorts their characters and appends the result to productId, so
     * the key does not depend on choice order. For example, "p1" with values "ba" and "c" gives
     * "bac", then "abc", then "p1abc"; with no choices the key is just the productId.
     */
    fun convertToStringKey(): String {
        var config = StringBuilder()
        configurationChoices?.forEach {
            config.append(it.value)
        }
        config.toString().toCharArray().sorted().joinToString("").apply {
            config = StringBuilder(this)
        }
        return "$productId${config}"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(productId)
        parcel.writeDouble(quantity)
        parcel.writeString(note)
        parcel.writeString(cartItemId)
        parcel.writeTypedArray(configurationChoices, flags)
        parcel.writeString(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AddProductObject> {
        override fun createFromParcel(parcel: Parcel): AddProductObject {
            return AddProductObject(parcel)
        }

        override fun newArray(size: Int): Array<AddProductObject?> {
            return arrayOfNulls(size)
        }
    }
}
