/*
 * A program reward; isClipped is a var so it can change in place.
 */
package com.dralenix.android.app.eretail.model.response.programs

class Reward(
    val id: String,
    val shortDescription: String?,
    val imageUrl: String?,
    var isClipped: Boolean
)
