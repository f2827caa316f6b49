/*
 * Pairs a configuration key with a value of any type, possibly null.
 */
package com.dralenix.android.app.eretail.model.response.configuration

class KeyValue(
    val key: String,
    val value: Any?
)
