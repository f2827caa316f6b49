/*
 * Describes one savings row: its label, an optional tooltip and a position for each page.
 */
package com.dralenix.android.app.eretail.model.configurable

class SavingsCenterItem(
    val text: String,
    val tooltip: String?,
    val accountPageOrder: Int?,
    val offersPageOrder: Int?,
) {
}
