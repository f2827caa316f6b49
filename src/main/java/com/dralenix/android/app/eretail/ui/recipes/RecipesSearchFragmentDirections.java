/*
 * Supplies navigation actions by passing each call straight to the matching static method of
 * AccountNavDirections and returning what it gives back. No state is kept and the methods may be
 * called in any order. All but two take no arguments and return NavDirections.
 * actionToBrowseAccount and actionToFenrolorDigitalCircular forward their arguments and keep the
 * narrower return types declared by AccountNavDirections.
 */
package com.dralenix.android.app.eretail.ui.recipes;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavDirections;

import com.dralenix.android.app.eretail.AccountNavDirections;
import com.dralenix.android.app.eretail.model.response.navigation.NavigationItem;

/**
 * Contains static methods only and no fields, so its results depend only on the arguments and on
 * AccountNavDirections.
 */
public class RecipesSearchFragmentDirections {
  /**
   * Private so no instance can be created; with every member static, an instance would serve no
   * purpose.
   */
  private RecipesSearchFragmentDirections() {
  }

  /**
   * Adds nothing of its own: destinations and default arguments for this and the other no-argument
   * actions are decided in AccountNavDirections.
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

  @NonNull
  public static AccountNavDirections.ActionToBrowseAccount actionToBrowseAccount(
      @Nullable NavigationItem item) {
    return AccountNavDirections.actionToBrowseAccount(item);
  }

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
  public static AccountNavDirections.ActionToFenrolorDigitalCircular actionToFenrolorDigitalCircular(
      @NonNull String id, @NonNull String name, @NonNull String url, @NonNull String merchantId) {
    return AccountNavDirections.actionToFenrolorDigitalCircular(id, name, url, merchantId);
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
