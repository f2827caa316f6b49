/*
 * Exposes navigation actions for the custom page screen as static factories. Each factory forwards
 * to the method of the same name on AccountNavDirections and returns its result unchanged. No
 * action or argument is defined here, so AccountNavDirections decides every destination and
 * argument, and a change there reaches this class and every other class that forwards the same
 * way. Callers pass the result to a NavController, and the two methods that take parameters hand
 * them on in the order received.
 */
package com.dralenix.android.app.eretail.presentation.custom_page;

import androidx.navigation.NavDirections;

import com.dralenix.android.app.eretail.AccountNavDirections;
import com.dralenix.android.app.eretail.model.response.navigation.NavigationItem;

public class CustomPageFragmentDirections {
  /**
   * Private constructor, because the class only holds static factories and is never meant to be
   * instantiated.
   */
  private CustomPageFragmentDirections() {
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
   * Returns the concrete AccountNavDirections.ActionToBrowseAccount type instead of plain
   * NavDirections, so callers keep access to that type's own members. The NavigationItem is passed
   * through as given, and this method does no null check of its own.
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
   * All four parameters are Strings and are forwarded by position, so swapping two of them, for
   * example title and url, still compiles but hands the destination the wrong values. Keep the
   * order publisher, id, title, url the same as on AccountNavDirections.
   */
  public static AccountNavDirections.ActionToFenrolorDigitalCircular actionToFenrolorDigitalCircular(
      String publisher, String id, String title, String url) {
    return AccountNavDirections.actionToFenrolorDigitalCircular(publisher, id, title, url);
  }

  public static NavDirections actionToSavingsCenter() {
    return AccountNavDirections.actionToSavingsCenter();
  }

  public static NavDirections actionToFeaturedGroup() {
    // Like the other methods without parameters, this adds nothing to the forwarded result, so its
    // behaviour changes only when AccountNavDirections changes.
    return AccountNavDirections.actionToFeaturedGroup();
  }
}
