package com.dralenix.android.app.eretail.model.request.coupon

/**
 * Body model for clipping a coupon program
 */
class ClipProgramBody(
    val programId: String
)
