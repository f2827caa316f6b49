/*
 * Builds the ordered list of rows for the account screen. Each row pairs an optional leading icon,
 * a label string resource and a trailing icon with a click action. A signed-in user gets the
 * profile row first, then rows gated by boolean resources or tenant feature constants, then the
 * password, do-not-sell and delete rows, then the fixed help rows. A signed-out user gets only the
 * fixed rows. Every click action just forwards to the supplied AccountActions, so that
 * implementation decides what each row actually does.
 */
package com.dralenix.android.app.eretail.ui.account

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.TenantFeaturesImpl
import com.dralenix.android.app.eretail.presentation.account.AccountActions

/**
 * A null icon means the row has no leading image, as the delete-account row does. No caller here
 * overrides navIcon, so every row gets the open-drawer indicator.
 */
class AccountItem(
    @DrawableRes val icon: Int?,
    @StringRes val strId: Int,
    @DrawableRes val navIcon: Int = R.drawable.ic_drawer_indicator_open,
    val onClick: () -> Unit
) {
    companion object {
        /**
         * The order of the add calls is the display order. For example, signed in with every flag
         * false gives profile, password, do-not-sell and delete, then the four fixed rows: eight
         * in all. The branches return MutableList and List, so the inferred return type is
         * List<AccountItem>.
         */
        fun getAccountItems(isSignedIn: Boolean, nav: AccountActions, ctx: Context) =
            if (isSignedIn) {
                mutableListOf<AccountItem>().apply {
                    add(
                        AccountItem(R.drawable.ic_account_body_vd, R.string.account_profile) {
                            nav.onNavAccount(R.id.action_account_to_profile, true)
                        }
                    )
                    // Resource-based flags are read through ctx each time the list is built, so a
                    // Context is required even though only these checks use it.
                    if (ctx.resources.getBoolean(R.bool.supported_features_coupons))
                        add(AccountItem(R.drawable.ic_savings_center_vd, R.string.account_savings_center_title) {
                            nav.onNavAccount(R.id.action_to_savings_center, true)
                        })
                    // TenantFeaturesImpl flags are constants and need no Context, unlike the
                    // resource flags around them.
                    if (TenantFeaturesImpl.SUPPORTED_FEATURE_LISTS_FAVORITES)
                        add(AccountItem(R.drawable.ic_heart_off_vd, R.string.account_lists_and_favorites) {
                            nav.onNavAccount(R.id.action_to_lists, true)
                        })
                    if (ctx.resources.getBoolean(R.bool.supported_features_recipes))
                        add(
                            AccountItem(R.drawable.ic_searchbar_recipes_vd, R.string.recipe_details_favorite_recipes) {
                                // This row calls openFavoriteRecipes rather than onNavAccount, so
                                // it takes whatever path that action defines.
                                nav.openFavoriteRecipes()
                            }
                        )
                    // Either flag alone is enough. Both being true still adds only one
                    // order-history row.
                    if (ctx.resources.getBoolean(R.bool.supported_features_order_history) ||
                        ctx.resources.getBoolean(R.bool.supported_features_in_store_orders)
                    ) add(
                        AccountItem(R.drawable.ic_cart_check_vd, R.string.account_order_history) {
                            nav.onNavAccount(R.id.action_account_to_order_history, true)
                        }
                    )
                    // Both the tenant constant and the resource flag must be true for this row to
                    // appear.
                    if (TenantFeaturesImpl.SUPPORTED_FEATURE_PAST_PURCHASES_DOUBLE_TAP &&
                        ctx.resources.getBoolean(R.bool.supported_features_past_purchases)
                    )
                        add(
                            AccountItem(R.drawable.ic_previous_purchase_vd, R.string.account_past_purchases) {
                                nav.onNavAccount(R.id.action_to_past_purchases,true)
                            }
                        )
                    if (ctx.resources.getBoolean(R.bool.supported_features_address_page))
                        add(
                            AccountItem(R.drawable.ic_pin_vd, R.string.account_order_preferences) {
                                // order preferences route
                                nav.onSecondaryRouteAccount(55, true)
                            }
                        )
                    if (ctx.resources.getBoolean(R.bool.supported_features_profile_preferences_section))
                        add(
                            AccountItem(R.drawable.ic_gear_vd, R.string.account_preferences) {
                                nav.onNavAccount(R.id.action_to_account_preferences,true)
                            }
                        )
                    if (TenantFeaturesImpl.SUPPORTED_FEATURE_PAYMENT_METHODS) {
                        add(
                            AccountItem(R.drawable.ic_checkout_payment_type_vd, R.string.account_payments) {
                                nav.onNavAccount(R.id.action_account_to_payment_methods, true)
                            }
                        )
                    }
                    if (ctx.resources.getBoolean(R.bool.supported_features_subscriptions))
                        add(
                            AccountItem(R.drawable.ic_account_subscription_vd, R.string.account_membership_title) {
                                // subscriptions route
                                nav.onSecondaryRouteAccount(51)
                            }
                        )
                    if (ctx.resources.getBoolean(R.bool.supported_features_account_credits))
                        add(AccountItem(R.drawable.ic_tab_cart_vd, R.string.account_credits) {
                            nav.onNavAccount(R.id.action_to_credits, true)
                        })
                    // From here on, rows are added for every signed-in user regardless of feature
                    // flags.
                    add(
                        AccountItem(R.drawable.ic_update_password_vd, R.string.account_update_password) {
                            // update password route
                            nav.onNavRoute(R.id.action_account_to_update_password, 337)
                        }
                    )
                    add(
                        AccountItem(
                            R.drawable.ic_do_not_sell_vd,
                            R.string.account_do_not_sell
                        ) {
                            nav.onLink("https://app.smartsheet.com/b/form/FORM_ID")
                        }
                    )
                    // The delete row passes null for the icon, so it renders without a leading
                    // image.
                    add(AccountItem(null, R.string.account_delete_dialog_title) { nav.deleteAccountClick() })
                    // The fixed rows are appended last, so they close the list in both the
                    // signed-in and signed-out cases.
                    addAll(getFixedAccountItems(nav))
                }
            } else {
                getFixedAccountItems(nav)
            }

        /**
         * A fresh four-item list is created on each call. The first three rows open external pages
         * through onLink, and the last navigates in-app through onNav.
         */
        private fun getFixedAccountItems(nav: AccountActions) =
            listOf(
                AccountItem(R.drawable.ic_faq_vd, R.string.account_faq) {
                    nav.onLink("https://www.grocer.example/about-us/faqs")
                },
                AccountItem(R.drawable.ic_support_vd, R.string.account_support) {
                    nav.onLink("https://www.grocer.example/contact")
                },
                AccountItem(R.drawable.ic_exclamation_shield_vd, R.string.account_legal) {
                    nav.onLink("https://www.grocer.example/privacy-policy")
                },
                AccountItem(R.drawable.ic_license_vd, R.string.account_third_party_licenses) {
                    nav.onNav(R.id.action_to_account_third_party_licenses)
                }
            )
    }
}
