/*
 * Groups parsed navigation data: a department menu, header and footer item arrays, and optional
 * social media and app download menus.
 */
package com.dralenix.android.app.eretail.model.response.navigation

class NavigationResponse(val departmentMenu: DepartmentMenu,
                         val configurableHeaderItems: Array<NavigationItem>,
                         val footerTableItems: Array<NavigationItem>,
                         val socialMedia: DepartmentMenu?,
                         val appDownloads: DepartmentMenu?)
