/*
 * A single shared instance of ColorsBase, reachable everywhere as Colors.
 */
package com.dralenix.android.app.eretail.theme

object Colors : ColorsBase()
