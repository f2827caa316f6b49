/*
 * Pairs a savings row's configuration with its already formatted display value.
 */
package com.dralenix.android.app.eretail.model.configurable

class SavingsCenterItemConContent(
    val item: SavingsCenterItem,
    val value: String
) {
}
