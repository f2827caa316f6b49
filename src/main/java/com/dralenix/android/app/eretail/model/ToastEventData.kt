package com.dralenix.android.app.eretail.model

/**
 * A string resource id and the format arguments applied to it when non-empty.
 */
class ToastEventData(
    val id: Int,
    val args: Array<String>?
)
