/*
 * Holds only the title text configured for partial offers.
 */
package com.dralenix.android.app.eretail.model.configurable

class PartialOffersConfig(
    val title: String
)
