/*
 * Plain holder of one form input's settings: editable defaults to true, initialValue defaults to
 * null, and nothing is checked on construction.
 */
package com.dralenix.android.app.eretail.utils

import com.dralenix.android.app.eretail.network.analytics.UpdatedAnalyticsProtocol

class FormField(
    val type: FormFieldType,
    val required: Boolean,
    val screen: UpdatedAnalyticsProtocol.Companion.ScreenView,
    var editable: Boolean = true,
    val initialValue : String? = null
) {

}
