/*
 * Holds a token's exp and iat claims in epoch seconds and judges expiry and refresh timing against
 * the device clock in milliseconds.
 */
package com.dralenix.android.app.eretail.model

data class NetworkJWT(var exp: Long,
                      val iat: Long) {

  fun isExpired(): Boolean {
    return System.currentTimeMillis() > exp * 1000
  }

  fun mostlyUsedUp(): Boolean {
    val diff: Long = remainingTime()

    if(diff < 0) return true

    // E.g. iat=0, exp=100, 80 s left: 80000/100000 = 0.8, so it returns true.
    val ratio = (diff * 1.0) / ((exp - iat) * 1000);
    return (ratio < .85) //when less than 85% of the token's lifetime is left
  }

  fun remainingTime():Long {
    return (exp * 1000) - System.currentTimeMillis()
  }
}
