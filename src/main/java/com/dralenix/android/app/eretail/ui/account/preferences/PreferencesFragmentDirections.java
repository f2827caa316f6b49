/*
 * Supplies the navigation actions for one account screen as static methods. Only two of them take
 * parameters, and those carry data for the destination. Every method forwards to the same-named
 * method on AccountNavDirections and returns its result, so this class holds no ids or state and
 * adds no checks. Its method set matches the payment-types account directions class method for
 * method, so both screens offer the same destinations from the same source.
 */
package com.dralenix.android.app.eretail.ui.account.preferences;

import androidx.navigation.NavDirections;

import com.dralenix.android.app.eretail.model.response.navigation.NavigationItem;

public class PreferencesFragmentDirections {
  /**
   * Private constructor; the class exists only for its static methods.
   */
  private PreferencesFragmentDirections() {
  }

  /**
   * Each no-argument method declares the NavDirections interface as its return type, so callers
   * should not rely on a concrete class. Whatever AccountNavDirections returns is passed back as
   * is.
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

  /**
   * This no-argument digital circular action is separate from actionToFenrolorDigitalCircular
   * below, which needs four flyer Strings. Choosing the wrong one reaches a different action in
   * AccountNavDirections.
   */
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
   * Returns the concrete AccountNavDirections.ActionToBrowseAccount rather than NavDirections.
   * navItem, including a null one, goes through untouched; any validation belongs to
   * AccountNavDirections.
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

  public static NavDirections actionToFenrolorFlyerListing() {
    return com.dralenix.android.app.eretail.AccountNavDirections.actionToFenrolorFlyerListing();
  }

  /**
   * Passes flyerId, flyerType, merchantId and flyerName by position. Since all four are Strings,
   * the compiler will not catch two being swapped, so both the callers and this forwarder must
   * keep that exact order.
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
    // Last forwarder. A destination added to AccountNavDirections needs its own method here before
    // this class offers it.
    return com.dralenix.android.app.eretail.AccountNavDirections.actionToFeaturedGroup();
  }
}
