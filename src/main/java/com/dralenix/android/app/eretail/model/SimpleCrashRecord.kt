/*
 * Pairs an app version code with a mutable count and a last date stored as a Long.
 */
package com.dralenix.android.app.eretail.model

class SimpleCrashRecord(
    val versionCode: Int,
    var count: Int,
    var lastDate: Long
)
