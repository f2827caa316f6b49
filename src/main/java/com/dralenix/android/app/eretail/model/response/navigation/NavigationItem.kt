/*
 * Represents one navigation entry whose type string picks which of three optional configurations
 * applies: internal link, external link or group. Label and url are read through that choice, and
 * the custom-page and id helpers both derive from url. Parcelling writes the type and then each
 * configuration, null or not, and the Parcel constructor reads them back in that order.
 */
package com.dralenix.android.app.eretail.model.response.navigation

import android.os.Parcel
import android.os.Parcelable

class NavigationItem(val type: String, val internalLinkConfiguration: InternalLinkConfiguration?, val externalLinkConfiguration: ExternalLinkConfiguration?, val groupConfiguration: GroupConfiguration2?) : Parcelable {

    constructor(p: Parcel) : this(
            p.readString()!!,
            p.readParcelable(InternalLinkConfiguration::class.java.classLoader),
            p.readParcelable(ExternalLinkConfiguration::class.java.classLoader),
            p.readParcelable(GroupConfiguration2::class.java.classLoader)
    )

    /**
     * An unknown type or a missing configuration gives an empty label, and setting the label then
     * changes nothing.
     */
    var label: String
        get() {
            return when (type) {
                "InternalLink" -> internalLinkConfiguration?.label ?: ""
                "ExternalLink" -> externalLinkConfiguration?.label ?: ""
                "Group" -> groupConfiguration?.label ?: ""
                else -> ""
            }
        }
        set(label) {
            when (type) {
                "InternalLink" ->
                    internalLinkConfiguration?.label = label
                "ExternalLink" ->
                    externalLinkConfiguration?.label = label
                "Group" ->
                    groupConfiguration?.label = label
            }
        }

    val url: String?
        get():String? {
            return if (type == "InternalLink") internalLinkConfiguration?.path
            else if (type == "ExternalLink") externalLinkConfiguration?.url else null
        }

    // this returns the item's custom page id, null if it's not
    fun isCustomPage(): String? = with(url) {
        // Only urls starting with /pages/ qualify, and the result is the text after the last
        // slash: /pages/about-us gives about-us, while /pages/ alone gives an empty string.
        if (this?.take(7) == "/pages/") {
            val p = this.lastIndexOf('/')
            if (p > -1) this.substring(p + 1)
            else null
        } else null
    }

    fun isIncludedOnExplore(): Boolean {
        if (type == "InternalLink") {
            // Removing every slash maps /account/lists to accountlists, so these three paths are
            // excluded however their slashes fall; every type other than InternalLink is included.
            val noSlash = internalLinkConfiguration?.path?.replace("/", "") ?: ""
            return !(noSlash == "recipes" || noSlash == "accountpreviously-purchased" || noSlash == "accountlists")
        }
        return true
    }

    val id: String get() = with(url) {
        if (this != null) {
            // For example, /pages/faq yields faq, a url with no slash is returned whole and a null
            // url gives an empty string.
            val p = this.lastIndexOf("/")
            if (p > -1) this.substring(p + 1)
            else this
        } else ""
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeParcelable(internalLinkConfiguration, flags)
        parcel.writeParcelable(externalLinkConfiguration, flags)
        parcel.writeParcelable(groupConfiguration, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NavigationItem> {
        override fun createFromParcel(parcel: Parcel): NavigationItem {
            return NavigationItem(parcel)
        }

        override fun newArray(size: Int): Array<NavigationItem?> {
            return arrayOfNulls(size)
        }
    }
}
