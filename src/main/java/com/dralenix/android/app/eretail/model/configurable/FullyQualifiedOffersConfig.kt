/*
 * Holds only the title text configured for fully qualified offers.
 */
package com.dralenix.android.app.eretail.model.configurable

class FullyQualifiedOffersConfig(
    val title: String
)
