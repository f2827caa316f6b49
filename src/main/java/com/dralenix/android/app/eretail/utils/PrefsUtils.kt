/*
 * Stores per-user app state in the default shared preferences, each value under a key read from a
 * string resource. Private typed helpers resolve the key, read with a default, and write through
 * an editor; a null value removes the key. Writes are applied in the background unless commit is
 * requested, which the session, auth token, refresh token and location setters do. Objects are
 * saved as Gson JSON strings through putObject and getObject. Several public methods read and then
 * write in one call, so calling them changes what the next call returns.
 */
package com.dralenix.android.app.eretail.utils

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import androidx.annotation.StringRes

import com.google.gson.Gson
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.TenantFeaturesImpl
import com.dralenix.android.app.eretail.model.SimpleCrashRecord
import com.dralenix.android.app.eretail.model.response.account.MinimumProfileObject
import com.dralenix.android.app.eretail.model.response.session.LocationItem
import com.dralenix.android.app.eretail.model.substitutions.SubstitutionPreference
import com.dralenix.android.app.eretail.model.substitutions.SubstitutionsContainer

class PrefsUtils(private val context: Context) {

    /**
     * The preferences are looked up again on every access rather than held in a field.
     */
    private val preferences: SharedPreferences
        get() = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)

    private fun contains(keyRes: Int): Boolean = preferences.contains(context.getString(keyRes))
    private fun getString(keyRes: Int, defValue: String? = null): String? = preferences.getString(context.getString(keyRes), defValue)
    /**
     * Null removes the key instead of storing null, so a later read returns the default; commit
     * writes synchronously before returning, while apply queues the write.
     */
    private fun putString(keyRes: Int, value: String?, commit: Boolean = false) {
        preferences.edit().apply {
            if (value == null) {
                remove(context.getString(keyRes))
            } else {
                putString(context.getString(keyRes), value)
            }
            if (commit) commit() else apply()
        }
    }

    @Suppress("SameParameterValue")
    private fun getBoolean(keyRes: Int, defValue: Boolean = false): Boolean = preferences.getBoolean(context.getString(keyRes), defValue)
    private fun putBoolean(keyRes: Int, value: Boolean?, commit: Boolean = false) {
        preferences.edit().apply {
            if (value == null) {
                remove(context.getString(keyRes))
            } else {
                putBoolean(context.getString(keyRes), value)
            }
            if (commit) commit() else apply()
        }
    }

    @Suppress("SameParameterValue")
    private fun getInt(keyRes: Int, defValue: Int = 0): Int = preferences.getInt(context.getString(keyRes), defValue)
    private fun putInt(keyRes: Int, value: Int) {
        preferences.edit().putInt(context.getString(keyRes), value).apply()
    }

    /**
     * Long.MAX_VALUE serves as the missing marker, so an absent key and a stored Long.MAX_VALUE
     * both read back as null.
     */
    private fun getLong(keyRes: Int): Long? = preferences.getLong(context.getString(keyRes), Long.MAX_VALUE).let { if (it < Long.MAX_VALUE) it else null }
    private fun putLong(keyRes: Int, value: Long?) {
        // A null value removes the key, so getLong then returns null.
        value?.let { preferences.edit().putLong(context.getString(keyRes), it).apply() } ?: preferences.edit().remove(context.getString(keyRes)).apply()
    }

    fun getSession() = getString(R.string.user_session)

    /**
     * Written with commit so the change is on disk before returning; passing null clears the
     * session.
     */
    fun setUserSession(userSession: String?) = putString(R.string.user_session, userSession, true)

    /**
     * User access token.
     */
    var authToken: String?
        get() = getString(R.string.user_auth_token)
        set(userAuthToken) = putString(R.string.user_auth_token, userAuthToken, commit = true)

    /**
     * App instance log id.
     */
    var logId: String?
        get() = getString(R.string.instance_log_id)
        set(logId) = putString(R.string.instance_log_id, logId)

    var refreshToken: String?
        get() = getString(R.string.user_refresh_token)
        set(refreshToken) = putString(R.string.user_refresh_token, refreshToken, true)

    fun hasLocation() = contains(R.string.user_location_id)
    fun getLocation() = getObject(R.string.user_location_id, LocationItem::class.java)
    /**
     * Committed synchronously; passing null removes the key, so hasLocation then returns false.
     */
    fun setUserLocation(location: LocationItem?) = putObject(R.string.user_location_id, location, true)

    fun getUserLatLon() = getString(R.string.user_location_lat_lon)
    /**
     * Both coordinates are required; if either is null, nothing is saved and the timestamp is not
     * refreshed. For example, 1.5 and -2.0 are stored as "1.5,-2.0".
     */
    fun setUserLatLon(lat: Double?, lon: Double?) {
        if (lat == null || lon == null) return

        putString(R.string.user_location_lat_lon, "$lat,$lon")
        setLocationTimestamp()
    }

    private fun getLocationTimestamp() = getLong(R.string.user_location_timestamp)
    private fun setLocationTimestamp() = putLong(R.string.user_location_timestamp, System.currentTimeMillis())

    /**
     * Writes nothing. It returns true when no location is stored, when no timestamp was saved, or
     * when more than an hour has passed since setUserLatLon. For example, a saved time of
     * 1,000,000 ms and a current time of 4,700,000 ms differ by 3,700,000, which is over
     * 3,600,000, so the result is true.
     */
    fun updateLocationTimestamp(): Boolean {
        if (!hasLocation()) return true

        val timestamp = System.currentTimeMillis()

        // Stale after one hour
        return getLocationTimestamp()?.let {
            timestamp - it > 3_600_000L
        } ?: true
    }

    var userProfile: MinimumProfileObject?
        get() = getObject(R.string.user_profile, MinimumProfileObject::class.java)
        set(user) = putObject(R.string.user_profile, user)

    fun setUserSeenCartModifyDialog() = putBoolean(R.string.user_seen_blue_modify_cart_before_picking, true)
    fun getUserSeenCartModifyDialog() = getBoolean(R.string.user_seen_blue_modify_cart_before_picking, false)

    fun setSeenForcedPolicyUpdate() = putBoolean(R.string.user_seen_forced_privacy_update, true)
    fun hasSeenForcedPolicyUpdate() = getBoolean(R.string.user_seen_forced_privacy_update, false)

    // Cart preferences
    var userOrderNotes: String?
        get() = getString(R.string.user_cart_order_notes)
        set(type) = putString(R.string.user_cart_order_notes, type)

    var userDeliveryNotes: String?
        get() = getString(R.string.user_cart_delivery_notes)
        set(type) = putString(R.string.user_cart_delivery_notes, type)

    /**
     * A missing key, or a container whose array is null, yields an empty array.
     */
    fun getSubstitutionsComplete() = getObject(R.string.user_cart_substitutions_complete, SubstitutionsContainer::class.java)?.substitutions ?: emptyArray()

    /**
     * An empty list is still saved as an empty container rather than clearing the key; the return
     * value is a new array of the same items.
     */
    fun setSubstitutionsComplete(substitutions: List<SubstitutionPreference>): Array<SubstitutionPreference> {
        putObject(R.string.user_cart_substitutions_complete, SubstitutionsContainer(substitutions.toTypedArray()))
        return if (substitutions.isEmpty()) emptyArray() else substitutions.toTypedArray()
    }

    /**
     * A missing key gives an empty set; duplicate keys in the list collapse into one when saved.
     */
    fun getInStoreCheckedProducts() = preferences.getStringSet(context.getString(R.string.user_cart_checked_products), null) ?: setOf()
    fun setInStoreCheckedProducts(checkedProductKeys: List<String>) {
        preferences.edit().putStringSet(context.getString(R.string.user_cart_checked_products), checkedProductKeys.toSet()).apply()
    }

    /**
     * Holds a string resource id, as the annotation says, and falls back to 20 when nothing has
     * been saved.
     */
    var inStoreSortPreference: Int
        get() = preferences.getInt(context.getString(R.string.user_cart_in_store_sort), 20)
        set(@StringRes strId) = preferences.edit().putInt(context.getString(R.string.user_cart_in_store_sort), strId).apply()

    var userPurchasedMembership: Long?
        get() = getLong(R.string.user_purchased_membership)
        set(time) = putLong(R.string.user_purchased_membership, time)

    var addressHolder: LocationItem?
        get() = getObject(R.string.user_fulfillment_address_holder, LocationItem::class.java)
        set(addressHolder) = putObject(R.string.user_fulfillment_address_holder, addressHolder)

    fun setFirstLaunchSeenFulfillment() = putBoolean(R.string.user_first_launch_seen_fulfillment, true)
    fun getFirstLaunchSeenFulfillment() = getBoolean(R.string.user_first_launch_seen_fulfillment, false)

    var userSeenPickupChangeDisclaimer: Boolean
        get() = getBoolean(R.string.user_seen_location_change_disclaimer, false)
        set(seen) = putBoolean(R.string.user_seen_location_change_disclaimer, seen)

    var userHasChangedLocation: Boolean
        get() = getBoolean(R.string.user_changed_location, false)
        set(value) = putBoolean(R.string.user_changed_location, value)

    fun getLastPromptForQuickReview() = getLong(R.string.user_last_prompt_quick_review)
    fun setLastPromptForQuickReview() = putLong(R.string.user_last_prompt_quick_review, System.currentTimeMillis())

    /**
     * A negative tenant counter turns the check off. Otherwise the result is true when the stored
     * value is below the counter, and the counter is then saved so the next call returns false.
     * For example, with stored 0 and counter 2 the call returns true and stores 2; the next call
     * compares 2 < 2 and returns false.
     */
    fun isTermsUpdated(): Boolean {
        val incrementer = TenantFeaturesImpl.SHOW_TERMS_POPUP_INCREMENTER
        if (incrementer < 0) return false

        return (getInt(R.string.user_forced_terms_popup_check, 0) < incrementer).apply {
            if (this) {
                putInt(R.string.user_forced_terms_popup_check, incrementer)
            }
        }
    }

    /**
     * Reads the current count and writes it back plus one, so 3 becomes 4; the write is applied,
     * not committed.
     */
    fun addCheckoutCount() = putInt(R.string.user_checkout_count, getCheckoutCount() + 1)
    fun getCheckoutCount(): Int = getInt(R.string.user_checkout_count, 0)

    /**
     * Keeps one record for the highest version code seen. A newer version replaces it, the same
     * version adds the counts and takes the new lastDate, and an older version is ignored. For
     * example, a stored v5 record with count 2 plus an incoming v5 record with count 1 gives count
     * 3.
     */
    fun addSimpleCrashRecord(record: SimpleCrashRecord) {
        val stored = getSimpleCrashRecord()
        if (stored == null || stored.versionCode < record.versionCode) {
            putObject(R.string.user_simple_crash_record, record)
        } else {
            if (stored.versionCode == record.versionCode) {
                stored.count += record.count
                stored.lastDate = record.lastDate
                putObject(R.string.user_simple_crash_record, stored)
            }
        }
    }

    fun getSimpleCrashRecord() = getObject(R.string.user_simple_crash_record, SimpleCrashRecord::class.java)

    /**
     * A null object is passed to putString as null, which removes the key.
     */
    private fun putObject(resId: Int, obj: Any?, commit: Boolean = false) {
        putString(resId, obj?.let {
            Gson().toJson(it) }, commit)
    }

    /**
     * Returns null when the key is absent; otherwise it parses the stored JSON with a new Gson
     * instance.
     */
    private fun <T>getObject(resId: Int, cls: Class<T>): T? {
        val jsonString = getString(resId) ?: return null
        return Gson().fromJson(jsonString, cls)
    }

    /**
     * Returns true only until the first call has stored false.
     */
    fun isFirstOpen(): Boolean {
        val firstOpen = getBoolean(R.string.is_first_open, true)
        if (firstOpen) {
            putBoolean(R.string.is_first_open, false)
        }

        return firstOpen
    }

    var userLastLogin: String?
        get() = getString(R.string.user_last_login)
        set(time) = putString(R.string.user_last_login, time)

    /**
     * Returns the number of earlier calls and then stores that number plus one, so the first call
     * returns 0 and saves 1.
     */
    fun seenAddressPeek(): Int {
        val seenAddressPeek = getInt(R.string.user_seen_address_peek)
        putInt(R.string.user_seen_address_peek, seenAddressPeek + 1)
        return seenAddressPeek
    }

}
