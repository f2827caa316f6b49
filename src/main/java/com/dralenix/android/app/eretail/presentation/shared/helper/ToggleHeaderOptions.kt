/*
 * Holds two header ids plus two visibility flags that setVisibilitiy sets together. headerOne and
 * headerTwo return their id only while the matching flag is true, otherwise null.
 */
package com.dralenix.android.app.eretail.presentation.shared.helper

class ToggleHeaderOptions(private val mOne: Int, val mTwo: Int) {
    var hasOne = false
    var hasTwo = false

    fun setVisibilitiy(one: Boolean, two: Boolean) {
        hasOne = one
        hasTwo = two
    }

    fun hasHeaderOptions(): Boolean {
        return hasOne || hasTwo
    }

    val headerOne: Int? get() {
        return if (hasOne) {
            mOne
        } else {
            null
        }
    }

    val headerTwo: Int? get() {
        return if (hasTwo) {
            mTwo
        } else {
            null
        }
    }
}
