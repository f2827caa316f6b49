/*
 * Holds the navigation items of a department menu and an optional label.
 */
package com.dralenix.android.app.eretail.model.response.navigation

class DepartmentMenu(
    val items: Array<NavigationItem>,
    val label: String?
)
