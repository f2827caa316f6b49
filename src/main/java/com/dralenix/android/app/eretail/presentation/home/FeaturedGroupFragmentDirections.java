/*
 * Gives the featured group screen its navigation actions as static factories. Each one forwards to
 * the method of the same name on AccountNavDirections and returns that result unchanged. Nothing
 * is built here, so AccountNavDirections sets every destination and argument, and a change there
 * also reaches the other classes that forward to the same methods. The caller passes the result to
 * a NavController, and the two methods with parameters pass their inputs on in the order received.
 */
package com.dralenix.android.app.eretail.presentation.home;

import androidx.navigation.NavDirections;

import com.dralenix.android.app.eretail.AccountNavDirections;
import com.dralenix.android.app.eretail.model.response.navigation.NavigationItem;

public class FeaturedGroupFragmentDirections {
  /**
   * Private constructor, because the class only groups static factories.
   */
  private FeaturedGroupFragmentDirections() {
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
   * Keeps the concrete AccountNavDirections.ActionToBrowseAccount return type rather than widening
   * it to NavDirections, so callers can still use that type's members. The item is handed on
   * unchanged, and this method does no null check of its own.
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
   * Four String parameters are forwarded by position, so swapping two of them, such as publisher
   * and url, still compiles but gives the destination the wrong values. Keep the order publisher,
   * id, title, url the same as on AccountNavDirections.
   */
  public static AccountNavDirections.ActionToFenrolorDigitalCircular actionToFenrolorDigitalCircular(
      String publisher, String id, String title, String url) {
    return AccountNavDirections.actionToFenrolorDigitalCircular(publisher, id, title, url);
  }

  public static NavDirections actionToSavingsCenter() {
    return AccountNavDirections.actionToSavingsCenter();
  }

  public static NavDirections actionToFeaturedGroup() {
    // Forwards to the action of the same name on AccountNavDirections, so the featured group
    // target reached from this screen is whatever that action defines.
    return AccountNavDirections.actionToFeaturedGroup();
  }
}
