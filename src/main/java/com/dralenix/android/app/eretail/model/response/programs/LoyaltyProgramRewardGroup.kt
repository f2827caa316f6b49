/*
 * Holds a group's rewards with an optional target threshold; it is not Parcelable.
 */
package com.dralenix.android.app.eretail.model.response.programs

class LoyaltyProgramRewardGroup(
    val targetThreshold: Int?,
    val rewards: Array<Reward>
)
