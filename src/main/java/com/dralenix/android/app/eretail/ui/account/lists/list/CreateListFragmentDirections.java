/*
 * Provides static navigation-action factories for the create-list screen, each delegating to the
 * matching AccountNavDirections factory. Results are returned unchanged and nothing is cached or
 * shared, so no call order is required. Parameterless factories return NavDirections. The
 * NavigationItem-taking and four-string factories relay their inputs and return the delegate's own
 * nested action types.
 */
package com.dralenix.android.app.eretail.ui.account.lists.list;

import androidx.navigation.NavDirections;

import com.dralenix.android.app.eretail.AccountNavDirections;
import com.dralenix.android.app.eretail.model.response.navigation.NavigationItem;

public class CreateListFragmentDirections {
  /**
   * The private constructor keeps this a static-only holder that cannot be instantiated.
   */
  private CreateListFragmentDirections() {
  }

  /**
   * These factories hold no logic of their own, so what each action targets and carries is defined
   * entirely by AccountNavDirections.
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
   * The declared type is the delegate's nested ActionToBrowseAccount, not NavDirections, so its
   * typed members stay available without casting. The item is forwarded as given, with no local
   * null handling.
   */
  public static AccountNavDirections.ActionToBrowseAccount actionToBrowseAccount(NavigationItem navigationItem) {
    return AccountNavDirections.actionToBrowseAccount(navigationItem);
  }

  /**
   * The "Account" in this name mirrors the delegate's method, and both must change together if
   * renamed.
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
   * Since all four parameters are Strings passed by position, swapping any two still compiles but
   * sends the wrong values. The forwarding order here matches the declaration order and must stay
   * in step with the delegate.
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
   * The final factory delegates directly, like every other method here.
   */
  public static NavDirections actionToFeaturedGroup() {
    return AccountNavDirections.actionToFeaturedGroup();
  }
}
