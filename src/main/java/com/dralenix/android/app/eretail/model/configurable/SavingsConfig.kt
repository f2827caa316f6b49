/*
 * Holds the label and tooltip text for a single savings figure.
 */
package com.dralenix.android.app.eretail.model.configurable

class SavingsConfig(
    val text: String,
    val tooltip: String,
) {
}
