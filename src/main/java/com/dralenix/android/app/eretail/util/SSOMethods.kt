/*
 * Contract for building a sign-in URL, with the email hint optional.
 */
package com.dralenix.android.app.eretail.util

import android.content.res.Resources

interface SSOMethods {
    fun getUrl(res: Resources, session: String, source: Int, email: String? = null): String
}
