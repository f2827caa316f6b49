/*
 * Gives the cart-conflicts screen a set of static navigation actions, each of which calls the
 * same-named static method on CartConflictsNavDirections and returns its result unchanged. The
 * class holds no state and its methods need no particular call order; a caller takes the returned
 * NavDirections and hands it to the androidx navigation component. Only two methods take
 * arguments, and those two return the more specific nested types of CartConflictsNavDirections
 * instead of the plain NavDirections interface.
 */
package com.dralenix.android.app.eretail.ui.cart.conflicts;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavDirections;

import com.dralenix.android.app.eretail.CartConflictsNavDirections;
import com.dralenix.android.app.eretail.model.response.navigation.NavigationItem;

public class CartConflictsFragmentDirections {
  /**
   * Private so the class cannot be instantiated; every member is static and reached through the
   * class name.
   */
  private CartConflictsFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionToPastPurchases() {
    // Takes no argument and passes nothing on, as does every parameterless action in this class,
    // so the result is whatever CartConflictsNavDirections builds.
    return CartConflictsNavDirections.actionToPastPurchases();
  }

  @NonNull
  public static NavDirections actionToViewAllProducts() {
    return CartConflictsNavDirections.actionToViewAllProducts();
  }

  @NonNull
  public static NavDirections actionToProductDetails() {
    return CartConflictsNavDirections.actionToProductDetails();
  }

  @NonNull
  public static NavDirections actionToCustomPage() {
    return CartConflictsNavDirections.actionToCustomPage();
  }

  @NonNull
  public static NavDirections actionToCouponDetails() {
    return CartConflictsNavDirections.actionToCouponDetails();
  }

  @NonNull
  public static NavDirections actionToProgramDetails() {
    return CartConflictsNavDirections.actionToProgramDetails();
  }

  @NonNull
  public static NavDirections actionToDigitalCircular() {
    return CartConflictsNavDirections.actionToDigitalCircular();
  }

  @NonNull
  public static NavDirections actionToSearch() {
    return CartConflictsNavDirections.actionToSearch();
  }

  @NonNull
  public static NavDirections actionToRecipeDetails() {
    return CartConflictsNavDirections.actionToRecipeDetails();
  }

  @NonNull
  public static NavDirections actionToRecipeSearch() {
    return CartConflictsNavDirections.actionToRecipeSearch();
  }

  @NonNull
  public static NavDirections actionToCategoryProducts() {
    return CartConflictsNavDirections.actionToCategoryProducts();
  }

  @NonNull
  public static NavDirections actionToCoupons() {
    return CartConflictsNavDirections.actionToCoupons();
  }

  @NonNull
  public static NavDirections actionToPaymentInfo() {
    return CartConflictsNavDirections.actionToPaymentInfo();
  }

  @NonNull
  public static NavDirections actionToLists() {
    return CartConflictsNavDirections.actionToLists();
  }

  @NonNull
  public static NavDirections actionToCreateList() {
    return CartConflictsNavDirections.actionToCreateList();
  }

  @NonNull
  public static NavDirections actionToSaveToList() {
    return CartConflictsNavDirections.actionToSaveToList();
  }

  @NonNull
  public static NavDirections actionToViewList() {
    return CartConflictsNavDirections.actionToViewList();
  }

  @NonNull
  public static NavDirections actionToCredits() {
    return CartConflictsNavDirections.actionToCredits();
  }

  @NonNull
  public static NavDirections actionToAccountPreferences() {
    return CartConflictsNavDirections.actionToAccountPreferences();
  }

  @NonNull
  public static NavDirections actionToLoginNav() {
    return CartConflictsNavDirections.actionToLoginNav();
  }

  @NonNull
  public static CartConflictsNavDirections.ActionToBrowseAccount actionToBrowseAccount(
      @NonNull NavigationItem navigationItem) {
    return CartConflictsNavDirections.actionToBrowseAccount(navigationItem);
  }

  @NonNull
  public static NavDirections actionAccountToWeb() {
    return CartConflictsNavDirections.actionAccountToWeb();
  }

  @NonNull
  public static NavDirections actionToHome() {
    return CartConflictsNavDirections.actionToHome();
  }

  @NonNull
  public static NavDirections actionToAccountThirdPartyLicenses() {
    return CartConflictsNavDirections.actionToAccountThirdPartyLicenses();
  }

  @NonNull
  public static NavDirections actionToFenrolorFlyerListing() {
    return CartConflictsNavDirections.actionToFenrolorFlyerListing();
  }

  /**
   * The three required values and the optional imagePath are all Strings forwarded in the same
   * order, so swapping storeId and heading at a call site still compiles but sends the wrong
   * values; only imagePath is annotated as allowed to be null.
   */
  @NonNull
  public static CartConflictsNavDirections.ActionToFenrolorDigitalCircular actionToFenrolorDigitalCircular(
      @NonNull String storeId, @NonNull String flyerType, @NonNull String heading,
      @Nullable String imagePath) {
    return CartConflictsNavDirections.actionToFenrolorDigitalCircular(storeId, flyerType, heading, imagePath);
  }
}
