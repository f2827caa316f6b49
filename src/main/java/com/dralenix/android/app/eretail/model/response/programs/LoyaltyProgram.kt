/*
 * Holds a loyalty program's ids, text, dates, point totals, target balance and reward groups;
 * description, id, title and rewardGroups are required.
 */
package com.dralenix.android.app.eretail.model.response.programs

class LoyaltyProgram(
    val itemId: String?,
    val description: String,
    val endDate: String?,
    val id: String,
    val imageUrl: String?,
    val lifetimePoints: Int?,
    val maxLifetimePoints: Int?,
    val rewardGroups: Array<LoyaltyProgramRewardGroup>,
    val status: String?,
    val targetBalance: Int?,
    val title: String
)
