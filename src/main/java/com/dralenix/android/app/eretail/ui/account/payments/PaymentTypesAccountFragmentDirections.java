/*
 * Gives one screen a set of static factories, each returning the navigation action for one
 * destination reachable from it. Every method forwards to the same-named method on
 * AccountNavDirections and passes any parameters through unchanged. The action ids, argument keys
 * and defaults therefore all live in AccountNavDirections, and this class keeps no state of its
 * own. The methods need no setup and can be called in any order; callers use the returned
 * NavDirections, which carries the action id and argument bundle that the navigation library
 * reads.
 */
package com.dralenix.android.app.eretail.ui.account.payments;

import androidx.navigation.NavDirections;

import com.dralenix.android.app.eretail.model.response.navigation.NavigationItem;

public class PaymentTypesAccountFragmentDirections {
  /**
   * The private constructor keeps the class from being instantiated, so all access goes through
   * the static methods.
   */
  private PaymentTypesAccountFragmentDirections() {
  }

  /**
   * Returns exactly what AccountNavDirections.actionToOrderHistory returns. Renaming or removing
   * that method breaks this one at compile time, which keeps the two in step; the same holds for
   * every forwarder below.
   */
  public static NavDirections actionToOrderHistory() {
    return com.dralenix.android.app.eretail.AccountNavDirections.actionToOrderHistory();
  }

  public static NavDirections actionToOrderDetails() {
    return com.dralenix.android.app.eretail.AccountNavDirections.actionToOrderDetails();
  }

  public static NavDirections actionToPastPurchases() {
    return com.dralenix.android.app.eretail.AccountNavDirections.actionToPastPurchases();
  }

  public static NavDirections actionToViewAllProducts() {
    return com.dralenix.android.app.eretail.AccountNavDirections.actionToViewAllProducts();
  }

  public static NavDirections actionToProductDetails() {
    return com.dralenix.android.app.eretail.AccountNavDirections.actionToProductDetails();
  }

  public static NavDirections actionToCustomPage() {
    return com.dralenix.android.app.eretail.AccountNavDirections.actionToCustomPage();
  }

  public static NavDirections actionToCouponDetails() {
    return com.dralenix.android.app.eretail.AccountNavDirections.actionToCouponDetails();
  }

  public static NavDirections actionToProgramDetails() {
    return com.dralenix.android.app.eretail.AccountNavDirections.actionToProgramDetails();
  }

  public static NavDirections actionToDigitalCircular() {
    return com.dralenix.android.app.eretail.AccountNavDirections.actionToDigitalCircular();
  }

  public static NavDirections actionToSearch() {
    return com.dralenix.android.app.eretail.AccountNavDirections.actionToSearch();
  }

  public static NavDirections actionToRecipeDetails() {
    return com.dralenix.android.app.eretail.AccountNavDirections.actionToRecipeDetails();
  }

  public static NavDirections actionToRecipeSearch() {
    return com.dralenix.android.app.eretail.AccountNavDirections.actionToRecipeSearch();
  }

  public static NavDirections actionToCategoryProducts() {
    return com.dralenix.android.app.eretail.AccountNavDirections.actionToCategoryProducts();
  }

  public static NavDirections actionToCoupons() {
    return com.dralenix.android.app.eretail.AccountNavDirections.actionToCoupons();
  }

  public static NavDirections actionToPrograms() {
    return com.dralenix.android.app.eretail.AccountNavDirections.actionToPrograms();
  }

  /**
   * Uses the account graph's payment info action. The checkout-side directions classes in this
   * package tree get their own actionToPaymentInfo from CheckoutNavDirections instead, so the two
   * come from different sources.
   */
  public static NavDirections actionToPaymentInfo() {
    return com.dralenix.android.app.eretail.AccountNavDirections.actionToPaymentInfo();
  }

  public static NavDirections actionToLists() {
    return com.dralenix.android.app.eretail.AccountNavDirections.actionToLists();
  }

  public static NavDirections actionToCreateList() {
    return com.dralenix.android.app.eretail.AccountNavDirections.actionToCreateList();
  }

  public static NavDirections actionToSaveToList() {
    return com.dralenix.android.app.eretail.AccountNavDirections.actionToSaveToList();
  }

  public static NavDirections actionToViewList() {
    return com.dralenix.android.app.eretail.AccountNavDirections.actionToViewList();
  }

  public static NavDirections actionToCredits() {
    return com.dralenix.android.app.eretail.AccountNavDirections.actionToCredits();
  }

  public static NavDirections actionToAccountPreferences() {
    return com.dralenix.android.app.eretail.AccountNavDirections.actionToAccountPreferences();
  }

  public static NavDirections actionToLoginNav() {
    return com.dralenix.android.app.eretail.AccountNavDirections.actionToLoginNav();
  }

  /**
   * Unlike the no-argument actions, this returns the concrete
   * AccountNavDirections.ActionToBrowseAccount type, so callers keep whatever that type offers
   * beyond NavDirections. navItem is handed on unchanged, with no null check here.
   */
  public static com.dralenix.android.app.eretail.AccountNavDirections.ActionToBrowseAccount actionToBrowseAccount(
      NavigationItem navItem) {
    return com.dralenix.android.app.eretail.AccountNavDirections.actionToBrowseAccount(navItem);
  }

  public static NavDirections actionAccountToWeb() {
    return com.dralenix.android.app.eretail.AccountNavDirections.actionAccountToWeb();
  }

  public static NavDirections actionToHome() {
    return com.dralenix.android.app.eretail.AccountNavDirections.actionToHome();
  }

  public static NavDirections actionToAccountThirdPartyLicenses() {
    return com.dralenix.android.app.eretail.AccountNavDirections.actionToAccountThirdPartyLicenses();
  }

  /**
   * Takes no arguments. The neighbouring actionToFenrolorDigitalCircular, by contrast, needs four
   * Strings, though both resolve in AccountNavDirections.
   */
  public static NavDirections actionToFenrolorFlyerListing() {
    return com.dralenix.android.app.eretail.AccountNavDirections.actionToFenrolorFlyerListing();
  }

  /**
   * All four parameters are Strings, so swapping two still compiles. They must stay in the order
   * AccountNavDirections.actionToFenrolorDigitalCircular takes: flyerId, flyerType, merchantId,
   * flyerName.
   */
  public static com.dralenix.android.app.eretail.AccountNavDirections.ActionToFenrolorDigitalCircular actionToFenrolorDigitalCircular(
      String flyerId, String flyerType, String merchantId,
      String flyerName) {
    return com.dralenix.android.app.eretail.AccountNavDirections.actionToFenrolorDigitalCircular(flyerId, flyerType, merchantId, flyerName);
  }

  public static NavDirections actionToSavingsCenter() {
    return com.dralenix.android.app.eretail.AccountNavDirections.actionToSavingsCenter();
  }

  public static NavDirections actionToFeaturedGroup() {
    // Adding a destination to AccountNavDirections does not add it here. A new action needs a
    // matching forwarder in this class before this screen's directions can offer it.
    return com.dralenix.android.app.eretail.AccountNavDirections.actionToFeaturedGroup();
  }
}
