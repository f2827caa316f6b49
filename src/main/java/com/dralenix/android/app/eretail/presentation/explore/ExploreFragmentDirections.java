/*
 * Provides NavDirections for navigation out of the explore screen as static factories. One action,
 * from browse to category products, is built here from a generated resource id. All the others
 * forward to the methods of the same name on AccountNavDirections and return their result
 * unchanged, so their destinations and arguments are defined there and shared with every class
 * that forwards to the same methods. Callers hand the returned object to a NavController.
 */
package com.dralenix.android.app.eretail.presentation.explore;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.dralenix.android.app.eretail.AccountNavDirections;
import com.dralenix.android.app.eretail.R;
import com.dralenix.android.app.eretail.model.response.navigation.NavigationItem;

public class ExploreFragmentDirections {
  /**
   * Private so that this holder of static factories is never instantiated.
   */
  private ExploreFragmentDirections() {
  }

  public static NavDirections actionBrowseToCategoryProducts() {
    // Built here as ActionOnlyNavDirections with only this action id and an empty argument bundle,
    // so the destination receives no arguments from it; NavController.navigate throws if the
    // current destination defines no action with this id.
    return new ActionOnlyNavDirections(R.id.action_browse_to_category_products);
  }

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

  /**
   * This is separate from actionBrowseToCategoryProducts. This method takes its action from
   * AccountNavDirections, while that one uses R.id.action_browse_to_category_products, so the
   * action id depends on which method the caller picks.
   */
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
   * Returns the concrete AccountNavDirections.ActionToBrowseAccount type so callers keep its own
   * members. The NavigationItem is forwarded as given, and this method does no null check of its
   * own.
   */
  public static AccountNavDirections.ActionToBrowseAccount actionToBrowseAccount(
      NavigationItem item) {
    return AccountNavDirections.actionToBrowseAccount(item);
  }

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
   * The arguments are all Strings and are forwarded by position, so a swapped pair such as id and
   * title compiles but delivers the wrong values. Keep publisher, id, title, url in this order to
   * match AccountNavDirections.
   */
  public static AccountNavDirections.ActionToFenrolorDigitalCircular actionToFenrolorDigitalCircular(
      String publisher, String id, String title, String url) {
    return AccountNavDirections.actionToFenrolorDigitalCircular(publisher, id, title, url);
  }

  public static NavDirections actionToSavingsCenter() {
    return AccountNavDirections.actionToSavingsCenter();
  }

  public static NavDirections actionToFeaturedGroup() {
    return AccountNavDirections.actionToFeaturedGroup();
  }
}
