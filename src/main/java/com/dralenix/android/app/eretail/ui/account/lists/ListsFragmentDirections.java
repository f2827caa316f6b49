/*
 * Supplies the lists screen with static navigation-action factories. Each one forwards to the
 * factory of the same name on AccountNavDirections and returns its result unchanged. Nothing is
 * stored and no factory calls another, so they can be used in any order. Most take no arguments
 * and return a plain NavDirections. Two pass caller values through and return the delegate's
 * nested action types: one takes a NavigationItem and one takes four strings.
 */
package com.dralenix.android.app.eretail.ui.account.lists;

import androidx.navigation.NavDirections;

import com.dralenix.android.app.eretail.AccountNavDirections;
import com.dralenix.android.app.eretail.model.response.navigation.NavigationItem;

public class ListsFragmentDirections {
  /**
   * The private constructor blocks instantiation, so the factories are reachable only statically.
   */
  private ListsFragmentDirections() {
  }

  /**
   * Every factory here is a single delegation with no object built locally, so whether repeated
   * calls return the same instance is decided by AccountNavDirections.
   */
  public static NavDirections actionToOrderHistory() {
    return AccountNavDirections.actionToOrderHistory();
  }

  public static NavDirections actionToOrderDetails() {
    return AccountNavDirections.actionToOrderDetails();
  }

  public static NavDirections actionToPastPurchases() {
    return AccountNavDirections.actionToPastPurchases();
  }

  public static NavDirections actionToViewAllProducts() {
    return AccountNavDirections.actionToViewAllProducts();
  }

  public static NavDirections actionToProductDetails() {
    return AccountNavDirections.actionToProductDetails();
  }

  public static NavDirections actionToCustomPage() {
    return AccountNavDirections.actionToCustomPage();
  }

  public static NavDirections actionToCouponDetails() {
    return AccountNavDirections.actionToCouponDetails();
  }

  public static NavDirections actionToProgramDetails() {
    return AccountNavDirections.actionToProgramDetails();
  }

  public static NavDirections actionToDigitalCircular() {
    return AccountNavDirections.actionToDigitalCircular();
  }

  public static NavDirections actionToSearch() {
    return AccountNavDirections.actionToSearch();
  }

  public static NavDirections actionToRecipeDetails() {
    return AccountNavDirections.actionToRecipeDetails();
  }

  public static NavDirections actionToRecipeSearch() {
    return AccountNavDirections.actionToRecipeSearch();
  }

  public static NavDirections actionToCategoryProducts() {
    return AccountNavDirections.actionToCategoryProducts();
  }

  public static NavDirections actionToCoupons() {
    return AccountNavDirections.actionToCoupons();
  }

  public static NavDirections actionToPrograms() {
    return AccountNavDirections.actionToPrograms();
  }

  public static NavDirections actionToPaymentInfo() {
    return AccountNavDirections.actionToPaymentInfo();
  }

  public static NavDirections actionToLists() {
    return AccountNavDirections.actionToLists();
  }

  public static NavDirections actionToCreateList() {
    return AccountNavDirections.actionToCreateList();
  }

  public static NavDirections actionToSaveToList() {
    return AccountNavDirections.actionToSaveToList();
  }

  public static NavDirections actionToViewList() {
    return AccountNavDirections.actionToViewList();
  }

  public static NavDirections actionToCredits() {
    return AccountNavDirections.actionToCredits();
  }

  public static NavDirections actionToAccountPreferences() {
    return AccountNavDirections.actionToAccountPreferences();
  }

  public static NavDirections actionToLoginNav() {
    return AccountNavDirections.actionToLoginNav();
  }

  /**
   * Returning the nested ActionToBrowseAccount type rather than NavDirections lets callers use
   * that type's members without a cast. navigationItem is handed over as is, with no null check
   * here.
   */
  public static AccountNavDirections.ActionToBrowseAccount actionToBrowseAccount(NavigationItem navigationItem) {
    return AccountNavDirections.actionToBrowseAccount(navigationItem);
  }

  /**
   * Unlike its neighbours this name carries "Account", matching the delegate exactly, so a rename
   * has to be made on both sides together.
   */
  public static NavDirections actionAccountToWeb() {
    return AccountNavDirections.actionAccountToWeb();
  }

  public static NavDirections actionToHome() {
    return AccountNavDirections.actionToHome();
  }

  public static NavDirections actionToAccountThirdPartyLicenses() {
    return AccountNavDirections.actionToAccountThirdPartyLicenses();
  }

  public static NavDirections actionToFenrolorFlyerListing() {
    return AccountNavDirections.actionToFenrolorFlyerListing();
  }

  /**
   * All four parameters are Strings forwarded by position, so the compiler cannot catch a caller
   * or an edit that swaps, for example, the placement id and the placement URL. Keep this order
   * aligned with the delegate's.
   */
  public static AccountNavDirections.ActionToFenrolorDigitalCircular actionToFenrolorDigitalCircular(String fenrolorDigitalPublishUrl,
      String fenrolorPlacementId, String fenrolorPlacementUrl, String fenrolorSiteSubpages) {
    return AccountNavDirections.actionToFenrolorDigitalCircular(fenrolorDigitalPublishUrl, fenrolorPlacementId,
        fenrolorPlacementUrl, fenrolorSiteSubpages);
  }

  public static NavDirections actionToSavingsCenter() {
    return AccountNavDirections.actionToSavingsCenter();
  }

  /**
   * The last factory follows the same pattern, adding no arguments or checks before delegating.
   */
  public static NavDirections actionToFeaturedGroup() {
    return AccountNavDirections.actionToFeaturedGroup();
  }
}
