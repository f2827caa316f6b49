/*
 * Gathers navigation actions behind one class: each static method forwards to the same-named
 * factory on AccountNavDirections and returns its result unchanged. The class keeps no state and
 * needs no particular call order. Only the browse-account and digital-circular actions take
 * arguments. Those two pass their arguments straight through and keep their specific action return
 * types instead of plain NavDirections.
 */
package com.dralenix.android.app.eretail.presentation.past_purchases;

import androidx.navigation.NavDirections;

import com.dralenix.android.app.eretail.AccountNavDirections;
import com.dralenix.android.app.eretail.model.response.navigation.NavigationItem;

public class PreviouslyPurchasedFragmentDirections {
  /**
   * Private, so the class is never instantiated and callers reach it only through its static
   * methods.
   */
  private PreviouslyPurchasedFragmentDirections() {
  }

  /**
   * Adds nothing of its own: the NavDirections returned is whatever
   * AccountNavDirections.actionToOrderHistory() yields, so a change to this destination belongs
   * there, and every argument-free method below follows the same pattern.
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
   * navigationItem is handed on unchanged with no null check here, so what a null item does is
   * decided by AccountNavDirections. The narrower return type lets callers use
   * ActionToBrowseAccount's own members without a cast.
   */
  public static AccountNavDirections.ActionToBrowseAccount actionToBrowseAccount(
      NavigationItem navigationItem) {
    return AccountNavDirections.actionToBrowseAccount(navigationItem);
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
   * All four Strings are forwarded in the same positional order. Because they share one type,
   * swapping two at a call site or in this body still compiles but passes the wrong values, so
   * keep accessToken, clientId, clientSecret and publicationId aligned when editing.
   */
  public static AccountNavDirections.ActionToFenrolorDigitalCircular actionToFenrolorDigitalCircular(
      String accessToken, String clientId, String clientSecret, String publicationId) {
    return AccountNavDirections.actionToFenrolorDigitalCircular(accessToken, clientId, clientSecret,
        publicationId);
  }

  public static NavDirections actionToSavingsCenter() {
    return AccountNavDirections.actionToSavingsCenter();
  }

  /**
   * An action added to AccountNavDirections can't be reached through this class until a matching
   * forwarding method like this one is declared here.
   */
  public static NavDirections actionToFeaturedGroup() {
    return AccountNavDirections.actionToFeaturedGroup();
  }
}
