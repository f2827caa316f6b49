/*
 * Request body that pairs the current password with its replacement.
 */
package com.dralenix.android.app.eretail.model.request.account

class UpdatePasswordBody(
    val oldPassword: String,
    val newPassword: String
)
