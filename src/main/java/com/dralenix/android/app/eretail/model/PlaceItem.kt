package com.dralenix.android.app.eretail.model

/**
 * One address prediction of the places search; address is the text shown to the user.
 */
class PlaceItem(
    val id: String?,
    val name: String,
    val metro: String,
    val latitude: Double,
    val longitude: Double,
    val distance: Float,
    val address: String
)
