/*
 * Turns numeric cart-conflict reason codes into user-facing text from the string resources of the
 * held Context. getConflictString is the full dispatcher: code 1 builds a blackout-window message,
 * code 2 a lead-time message, and codes 3 to 11 map to fixed strings. getRestrictedString and
 * getTypeConflict cover subsets of the same codes. Any unknown code falls back to
 * conflicts_unavailable.
 */
package com.dralenix.android.app.eretail.presentation.cart.conflicts

import android.content.Context

import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.model.response.fulfillments.FulfillmentSlot
import com.dralenix.android.app.eretail.model.response.product.ProductModule
import com.dralenix.android.app.eretail.utils.parseWindowTime

import java.util.Calendar
import java.util.Locale

class ConflictStringHelper(val context: Context) {

    fun getConflictString(
        reason: Int,
        productModule: ProductModule,
        slot: FulfillmentSlot?
    ): String {
        // Only codes 1 and 2 depend on the product and slot; for example, reason 7 ignores both
        // and returns conflicts_available_delivery.
        return when (reason) {
            // closed dates
            1 -> getBlackoutString(
                productModule,
                slot
            )

            // lead time
            2 -> getLeadTimeString(productModule)
            3 -> context.getString(R.string.conflicts_age_restricted)
            4 -> context.getString(R.string.conflicts_alcohol_restricted)
            5 -> context.getString(R.string.conflicts_store)
            6 -> context.getString(R.string.conflicts_available_pickup)
            7 -> context.getString(R.string.conflicts_available_delivery)
            8 -> context.getString(R.string.conflicts_available_in_store)
            9 -> context.getString(R.string.conflicts_available_pickup_delivery)
            10 -> context.getString(R.string.conflicts_available_pickup_in_store)
            11 -> context.getString(R.string.conflicts_available_in_store_delivery)
            else -> context.getString(R.string.conflicts_unavailable)
        }
    }

    fun getLeadTimeString(productModule: ProductModule): String {
        // A null lead time counts as 0, which falls through to the minutes format with 0.
        val leadTimeInMinutes = productModule.leadTimeInMinutes ?: 0

        // Integer division truncates, so 1680 minutes gives 28 hours and 1 day with 4 remaining
        // hours. Leftover minutes are not shown once the value reaches a full day.
        val hours = leadTimeInMinutes / 60
        val days = hours / 24
        return when {
            days > 0 -> {
                val remainingHours = hours % 24
                when {
                    days == 1 -> {
                        when {
                            // With a leftover of 0 or 1 hour, the day-only format is used, so 1500
                            // minutes (25 hours) formats as 1 day.
                            remainingHours > 1 -> {
                                String.format(
                                    context.getString(R.string.product_details_lead_time_day_hours),
                                    days, remainingHours
                                )
                            }

                            else -> {
                                String.format(
                                    context.getString(R.string.product_details_lead_time_day),
                                    days
                                )
                            }
                        }
                    }

                    else -> {
                        when {
                            remainingHours > 1 -> {
                                String.format(
                                    context.getString(R.string.product_details_lead_time_days_hours),
                                    days, remainingHours
                                )
                            }

                            else -> {
                                String.format(
                                    context.getString(R.string.product_details_lead_time_days),
                                    days
                                )
                            }
                        }
                    }
                }
            }

            // This branch covers lead times from 60 to 1439 minutes.
            hours > 0 -> {
                // For example, 90 minutes gives hours 1 and remainingMinutes 30, which selects the
                // hour_minutes format with (1, 30).
                val remainingMinutes = leadTimeInMinutes % 60
                when {
                    hours == 1 -> {
                        when {
                            remainingMinutes > 0 -> {
                                String.format(
                                    context.getString(R.string.product_details_lead_time_hour_minutes),
                                    hours,
                                    remainingMinutes
                                )
                            }

                            else -> {
                                String.format(
                                    context.getString(R.string.product_details_lead_time_hour),
                                    hours
                                )
                            }
                        }
                    }

                    else -> {
                        when {
                            remainingMinutes > 0 -> {
                                String.format(
                                    context.getString(R.string.product_details_lead_time_hours_minutes),
                                    hours,
                                    remainingMinutes
                                )
                            }

                            else -> {
                                String.format(
                                    context.getString(R.string.product_details_lead_time_hours),
                                    hours
                                )
                            }
                        }
                    }
                }
            }

            else -> {
                // Values under 60 minutes, including the null case that became 0, are shown in
                // minutes.
                String.format(
                    context.getString(R.string.product_details_lead_time_minutes),
                    leadTimeInMinutes
                )
            }
        }
    }

    fun getBlackoutString(productModule: ProductModule?, slot: FulfillmentSlot?): String {
        // A custom message on the product takes priority over anything derived from the blackout
        // windows.
        val customMessage = productModule?.availabilityBlackoutWindowsCustomMessage
        if (customMessage != null) {
            return customMessage
        }
        // Only the first matching window is used. A null product, a null result or an empty result
        // all fall through to the generic conflicts_slot text.
        val slotWindows = productModule?.isBlackedOut(slot)
        if (slotWindows != null) {
            slotWindows.firstOrNull()?.let { slotWindow ->
                val windowStartTime = slotWindow.parseWindowTime(true)
                val windowEndTime = slotWindow.parseWindowTime(false)

                val startMinutes = windowStartTime.get(Calendar.MINUTE).toString().padStart(2, '0')
                val endMinutes = windowEndTime.get(Calendar.MINUTE).toString().padStart(2, '0')

                // Calendar.HOUR is the 12-hour field, from 0 to 11, so 0 is shown as 12. For
                // example, 00:05 becomes "12:05 AM" and 13:30 becomes "1:30 PM".
                val startHour = windowStartTime.get(Calendar.HOUR)
                val endHour = windowEndTime.get(Calendar.HOUR).takeIf { it != 0 } ?: 12

                val startHourString = "${startHour.takeIf { it != 0 } ?: 12}:$startMinutes"
                val endHourString = "$endHour:$endMinutes"

                // The AM/PM marker comes from the default locale, so its text can differ by device
                // language.
                val startTimeString = "$startHourString ${
                    windowStartTime.getDisplayName(Calendar.AM_PM, Calendar.SHORT, Locale.getDefault())
                }"
                val endTimeString = "$endHourString ${
                    windowEndTime.getDisplayName(Calendar.AM_PM, Calendar.SHORT, Locale.getDefault())
                }"

                // The reason is the text before the first "::", lowercased and then capitalised on
                // its first character. For example, "STORE EVENT::…" becomes "Store event".
                val reasonString = slotWindow.split("::")[0]
                    .lowercase(Locale.getDefault())
                    .replaceFirstChar {
                        if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString()
                    }

                // The resource format takes its arguments in the order reason, start time, end
                // time.
                return String.format(
                    context.getString(R.string.product_details_window_conflict),
                    reasonString, startTimeString, endTimeString
                )
            }
        }
        return context.getString(R.string.conflicts_slot)
    }

    /**
     * Handles only the age (3) and alcohol (4) restriction codes, which give the same strings as
     * getConflictString for those values.
     */
    fun getRestrictedString(restriction: Int): String {
        return when (restriction) {
            3 -> context.getString(R.string.conflicts_age_restricted)
            4 -> context.getString(R.string.conflicts_alcohol_restricted)
            else -> context.getString(R.string.conflicts_unavailable)
        }
    }

    /**
     * Handles only the fulfilment-type codes 6 to 11, mirroring getConflictString for that range.
     */
    fun getTypeConflict(conflict: Int): String {
        return when (conflict) {
            6 -> context.getString(R.string.conflicts_available_pickup)
            7 -> context.getString(R.string.conflicts_available_delivery)
            8 -> context.getString(R.string.conflicts_available_in_store)
            9 -> context.getString(R.string.conflicts_available_pickup_delivery)
            10 -> context.getString(R.string.conflicts_available_pickup_in_store)
            11 -> context.getString(R.string.conflicts_available_in_store_delivery)
            else -> context.getString(R.string.conflicts_unavailable)
        }
    }
}
