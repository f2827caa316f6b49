/*
 * Builds the NavDirections for leaving the account credits screen, and each method forwards
 * unchanged to the same-named factory on AccountNavDirections. The result is that this screen
 * offers the same shared actions as the account and loyalty card screens. No state is kept. The
 * returned object is handed to a NavController, and the action must be reachable from the current
 * destination, or navigate throws IllegalArgumentException.
 */
package com.dralenix.android.app.eretail.ui.account.credits;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.dralenix.android.app.eretail.AccountNavDirections;
import com.dralenix.android.app.eretail.model.response.navigation.NavigationItem;

public class AccountCreditsFragmentDirections {
  /**
   * The only constructor is private, so the static factories are the sole entry point.
   */
  private AccountCreditsFragmentDirections() {
  }

  /**
   * Because every method returns AccountNavDirections output without changes, any edit to an
   * action id or argument set belongs there and affects all of the screens that forward to it.
   */
  @NonNull
  public static NavDirections actionToOrderHistory() {
    return AccountNavDirections.actionToOrderHistory();
  }

  @NonNull
  public static NavDirections actionToOrderDetails() {
    return AccountNavDirections.actionToOrderDetails();
  }

  @NonNull
  public static NavDirections actionToPastPurchases() {
    return AccountNavDirections.actionToPastPurchases();
  }

  @NonNull
  public static NavDirections actionToViewAllProducts() {
    return AccountNavDirections.actionToViewAllProducts();
  }

  @NonNull
  public static NavDirections actionToProductDetails() {
    return AccountNavDirections.actionToProductDetails();
  }

  @NonNull
  public static NavDirections actionToCustomPage() {
    return AccountNavDirections.actionToCustomPage();
  }

  @NonNull
  public static NavDirections actionToCouponDetails() {
    return AccountNavDirections.actionToCouponDetails();
  }

  @NonNull
  public static NavDirections actionToProgramDetails() {
    return AccountNavDirections.actionToProgramDetails();
  }

  @NonNull
  public static NavDirections actionToDigitalCircular() {
    return AccountNavDirections.actionToDigitalCircular();
  }

  @NonNull
  public static NavDirections actionToSearch() {
    return AccountNavDirections.actionToSearch();
  }

  @NonNull
  public static NavDirections actionToRecipeDetails() {
    return AccountNavDirections.actionToRecipeDetails();
  }

  @NonNull
  public static NavDirections actionToRecipeSearch() {
    return AccountNavDirections.actionToRecipeSearch();
  }

  @NonNull
  public static NavDirections actionToCategoryProducts() {
    return AccountNavDirections.actionToCategoryProducts();
  }

  @NonNull
  public static NavDirections actionToCoupons() {
    return AccountNavDirections.actionToCoupons();
  }

  @NonNull
  public static NavDirections actionToPrograms() {
    return AccountNavDirections.actionToPrograms();
  }

  @NonNull
  public static NavDirections actionToPaymentInfo() {
    return AccountNavDirections.actionToPaymentInfo();
  }

  @NonNull
  public static NavDirections actionToLists() {
    return AccountNavDirections.actionToLists();
  }

  @NonNull
  public static NavDirections actionToCreateList() {
    return AccountNavDirections.actionToCreateList();
  }

  @NonNull
  public static NavDirections actionToSaveToList() {
    return AccountNavDirections.actionToSaveToList();
  }

  @NonNull
  public static NavDirections actionToViewList() {
    return AccountNavDirections.actionToViewList();
  }

  /**
   * This builds the action to the credits screen itself, as offered by the shared factory, even
   * when the call is made from the credits screen.
   */
  @NonNull
  public static NavDirections actionToCredits() {
    return AccountNavDirections.actionToCredits();
  }

  @NonNull
  public static NavDirections actionToAccountPreferences() {
    return AccountNavDirections.actionToAccountPreferences();
  }

  @NonNull
  public static NavDirections actionToLoginNav() {
    return AccountNavDirections.actionToLoginNav();
  }

  /**
   * Returns the concrete ActionToBrowseAccount type instead of NavDirections, so callers keep its
   * own members. The NavigationItem goes on as given, with no null check in this class.
   */
  @NonNull
  public static AccountNavDirections.ActionToBrowseAccount actionToBrowseAccount(NavigationItem navigationItem) {
    return AccountNavDirections.actionToBrowseAccount(navigationItem);
  }

  /**
   * The name carries the account prefix, but the action comes from AccountNavDirections and so can
   * be used from here as well.
   */
  @NonNull
  public static NavDirections actionAccountToWeb() {
    return AccountNavDirections.actionAccountToWeb();
  }

  @NonNull
  public static NavDirections actionToHome() {
    return AccountNavDirections.actionToHome();
  }

  @NonNull
  public static NavDirections actionToAccountThirdPartyLicenses() {
    return AccountNavDirections.actionToAccountThirdPartyLicenses();
  }

  @NonNull
  public static NavDirections actionToFenrolorFlyerListing() {
    return AccountNavDirections.actionToFenrolorFlyerListing();
  }

  @NonNull
  public static AccountNavDirections.ActionToFenrolorDigitalCircular actionToFenrolorDigitalCircular(@NonNull String endTime,
      @NonNull String flyerId, @NonNull String flyerRunId, @NonNull String storeLocationId) {
    return AccountNavDirections.actionToFenrolorDigitalCircular(endTime, flyerId, flyerRunId, storeLocationId);
  }

  @NonNull
  public static NavDirections actionToSavingsCenter() {
    return AccountNavDirections.actionToSavingsCenter();
  }

  @NonNull
  public static NavDirections actionToFeaturedGroup() {
    return AccountNavDirections.actionToFeaturedGroup();
  }
}
